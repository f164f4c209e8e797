package com.garmeria.esupcommon.views;

/**
 * One grid column: the item field it shows, its header title and its width in dp (-1 means 100
 * dp).
 */
public class ColumnDefinition {
    private String field;
    private String title;
    private int width;

    public ColumnDefinition(String field, String title, int width) {
        this.field = field;
        this.title = title;
        this.width = width;
    }

    public String getField() {
        return field;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }
}
