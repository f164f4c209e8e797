package com.garmeria.esupcommon.models;

/**
 * NumberedText: A number paired with a text.
 */
public class NumberedText {
    private int number;
    private String text;

    /**
     * Gets the number.
     * @return the number
     */
    public int getNumber() {
        return number;
    }

    /**
     * Gets the text.
     * @return the text
     */
    public String getText() {
        return text;
    }
}
