/*
 * Shows NumberedLabel items in a spinner as the count, a space and the label, e.g. count 3 with
 * label "Red" gives "3 Red".
 */
package com.garmeria.esupcommon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.garmeria.esupcommon.models.NumberedLabel;

public class ChoiceSpinnerAdapter extends BaseSpinnerAdapter<NumberedLabel> {

    public ChoiceSpinnerAdapter(@NonNull Context context, @NonNull NumberedLabel[] items) {
        super(context, items);
    }

    @Override
    protected void bindItem(TextView textView, NumberedLabel item) {
        textView.setText(item.getCount() + " " + item.getLabel());
    }

}
