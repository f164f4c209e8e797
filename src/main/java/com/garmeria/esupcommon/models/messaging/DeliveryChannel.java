package com.garmeria.esupcommon.models.messaging;

import com.google.gson.annotations.SerializedName;

/**
 * The enum DeliveryChannel.
 */
public enum  DeliveryChannel {
    /**
     * Unknown channel.
     */
    @SerializedName("0")
    Unknown,

    /**
     * Push service.
     */
    @SerializedName("1")
    Push,

    /**
     * SMS service.
     */
    @SerializedName("2")
    SMS,

    /**
     * E-Mail.
     */
    @SerializedName("3")
    Mail,

    /**
     * Code activity.
     */
    @SerializedName("4")
    CodeActivity,

    /**
     * Telegram.
     */
    @SerializedName("5")
    Telegram;
}
