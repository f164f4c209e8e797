package com.garmeria.esupcommon.models.messaging;

/**
 * Represents a key/value property of a message or request.
 */
public class MessageProperty {
    private String key;
    private String value;

    /**
     * Gets the value of key.
     * @return key
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the value of key.
     * @param key the value of key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gets the value of value.
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of value.
     * @param value the value of value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
