/*
 * Base for spinners that show an array of items as single TextViews. getView and getDropDownView
 * both go through getStyledView, so the closed spinner and its drop-down list share one look: the
 * superclass inflates or reuses the row, the subclass's bindItem fills the text, and a fixed grey
 * text colour is set last.
 */
package com.garmeria.esupcommon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public abstract class BaseSpinnerAdapter<ItemType> extends ArrayAdapter<ItemType> {

    public BaseSpinnerAdapter(@NonNull Context context, @NonNull ItemType[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }

    /**
     * Subclasses set the row text here; it is not called for a null item.
     */
    protected abstract void bindItem(TextView textView, ItemType item);

    protected View getStyledView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The cast relies on simple_spinner_item having a TextView as its root.
        TextView view = (TextView) super.getView(position, convertView, parent);
        ItemType item = getItem(position);
        if (item != null) {
            bindItem(view, item);
        }
        // Semi-transparent black, set after binding, so it overrides any colour a subclass sets in
        // bindItem.
        view.setTextColor(Color.parseColor("#8a000000"));
        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getStyledView(position, convertView, parent);
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getStyledView(position, convertView, parent);
    }

}
