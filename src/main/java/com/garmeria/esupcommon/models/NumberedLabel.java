package com.garmeria.esupcommon.models;

/**
 * NumberedLabel: A count paired with a label.
 */
public class NumberedLabel {
    private int count;
    private String label;

    /**
     * Gets the value of count.
     * @return count
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets the value of label.
     * @return label
     */
    public String getLabel() {
        return label;
    }
}
