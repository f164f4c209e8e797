package com.garmeria.esupcommon.models.messaging;

import com.google.gson.annotations.SerializedName;

/**
 * The enum Recurrence.
 */
public enum Recurrence {
    /**
     * Unknown recurrence.
     */
    @SerializedName("0")
    Unknown,

    /**
     * One time only.
     */
    @SerializedName("1")
    OneTime,

    /**
     * On every minute.
     */
    @SerializedName("2")
    Minutely,

    /**
     * On every hour.
     */
    @SerializedName("3")
    Hourly,

    /**
     * On each day.
     */
    @SerializedName("4")
    Daily,

    /**
     * On each week.
     */
    @SerializedName("5")
    Weekly,

    /**
     * On each month.
     */
    @SerializedName("6")
    Monthly,

    /**
     * On each year.
     */
    @SerializedName("7")
    Yearly;
}
