/*
 * Shows NumberedText items in a spinner as the number, a space and the text, e.g. number 12 with
 * text "Main" gives "12 Main".
 */
package com.garmeria.esupcommon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.garmeria.esupcommon.models.NumberedText;

public class NamedSpinnerAdapter extends BaseSpinnerAdapter<NumberedText> {

    public NamedSpinnerAdapter(@NonNull Context context, @NonNull NumberedText[] items) {
        super(context, items);
    }

    @Override
    protected void bindItem(TextView textView, NumberedText item) {
        textView.setText(item.getNumber() + " " + item.getText());
    }

}
