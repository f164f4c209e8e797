package com.garmeria.esupcommon.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmeria.esupcommon.AppConfig;
import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.adapter.ChoiceSpinnerAdapter;
import com.garmeria.esupcommon.adapter.NamedSpinnerAdapter;
import com.garmeria.esupcommon.models.NumberedLabel;
import com.garmeria.esupcommon.models.NumberedText;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Renders each item as a row of fixed-width cells, one per ColumnDefinition, and fills them by
 * reflection. onCreateViewHolder builds the cells and tags each with its field name. RowHolder
 * maps "index" and names taken from the item class's setters to those tagged views.
 * onBindViewHolder calls get<Field> on the item, and bindField writes the string into a TextView.
 * Fields prefixed "Eum" or "CI_" instead load choices through AppConfig and select the matching
 * one in a disabled Spinner. Clicking a row stores its position, notifies the listener and rebinds
 * all rows so the highlight moves.
 */
public class DataGridAdapter<ItemType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Cookie cookie;
    private List<ItemType> items;
    private Class<ItemType> itemClass;
    private List<ColumnDefinition> columns;
    private RowClickListener<ItemType> rowClickListener;
    private boolean wrapText;
    /**
     * This starts at 0, so the first row is highlighted until a row is clicked.
     */
    private int selectedPosition;

    public DataGridAdapter(Context context, Cookie cookie, List<ItemType> items, Class<ItemType> itemClass,
                           List<ColumnDefinition> columns, boolean wrapText) {
        this.context = context;
        this.cookie = cookie;
        this.items = items;
        this.itemClass = itemClass;
        this.columns = columns;
        this.wrapText = wrapText;
    }

    public void setRowClickListener(RowClickListener<ItemType> rowClickListener) {
        this.rowClickListener = rowClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        for (ColumnDefinition e : columns) {
            addColumn(layout, e.getField(), e.getWidth());
        }
        return new RowHolder<ItemType>(layout, itemClass);
    }

    private void addColumn(LinearLayout layout, String field, int width) {
        LinearLayout cell = new LinearLayout(context);
        // Widths are in dp, and any width of -1 or less falls back to 100 dp. DataGridView uses
        // the same rule for header cells, so both must change together. The height is fixed at 30
        // dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(context, width > -1 ? width : 100), Utils.dpToPx(context, 30));
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        View view;
        // The prefix decides the widget. bindField checks the same prefixes to pick the matching
        // binding.
        if (field.startsWith("Eum") || field.startsWith("CI_")) {
            view = createSpinner();
            cell.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else
            view = createTextView();
        // The tag is the key RowHolder uses with findViewWithTag to find this cell's view.
        view.setTag(field);
        cell.addView(view);
        layout.addView(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int index) {
        final RowHolder<ItemType> row = (RowHolder<ItemType>) viewHolder;
        row.layout.setBackgroundColor(Color.TRANSPARENT);
        // The background is reset above first so a recycled row does not keep an old highlight.
        if (index == selectedPosition)
            row.layout.setBackgroundColor(ContextCompat.getColor(context, AppResources.color.md_indigo_a200));
        row.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(row);
            }
        });
        for (ColumnDefinition e : columns) {
            try {

                String field = e.getField();
                if (field.equals("index")) {
                    // "index" is a pseudo-field showing the 1-based position, e.g. index 0 shows
                    // "1".
                    bindField(row, index, field, String.valueOf(index + 1));
                } else {
                    // The item class must have a public no-argument method named exactly "get" +
                    // field. If the lookup or call throws, the stack trace is printed and that
                    // cell keeps whatever it showed before.
                    Method method = itemClass.getMethod("get" + field);
                    Object value = method.invoke(items.get(index));
                    bindField(row, index, field, value == null ? "" : value.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    List<ColumnDefinition> getColumns() {
        return columns;
    }

    static class RowHolder<ItemType> extends RecyclerView.ViewHolder {
        HashMap<String, View> views = new HashMap<>();
        LinearLayout layout;

        RowHolder(View itemView, Class<ItemType> itemClass) {
            super(itemView);
            this.layout = (LinearLayout) itemView;
            // This entry is null when no column uses the "index" field.
            this.views.put("index", this.layout.findViewWithTag("index"));
            // Only methods declared on itemClass itself are scanned, not inherited ones. A setter
            // "setName" yields the key "Name". A text column without such a setter gets no view
            // and is logged as a bad field.
            for (Method method : itemClass.getDeclaredMethods()) {
                if (method.getName().startsWith("set")) {
                    this.views.put(method.getName().substring(3), this.layout.findViewWithTag(method.getName().substring(3)));
                }
            }
        }
    }

    private void bindField(final RowHolder<ItemType> row, int position, final String field, final String value) {
        if (field.startsWith("Eum")) {
            // The choices arrive through a callback, and the spinner is filled and selected only
            // when that callback delivers a non-null array.
            AppConfig.loadItems(context, cookie, field, new AppConfig.EntriesListener() {
                @Override
                public void onResult(NumberedLabel[] items) {
                    if (items != null) {
                        Spinner spinner = ((Spinner) row.views.get(field));
                        spinner.setAdapter(new ChoiceSpinnerAdapter(context, items) {
                            @SuppressWarnings("ConstantConditions")
                            @NonNull
                            @Override
                            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                applyTextSize((TextView) view);
                                return view;
                            }
                        });
                        for (int i = 0; i < items.length; i++) {
                            // The value must parse as a byte, from -128 to 127. For value "3", the
                            // item whose count is 3 is selected. If several match, the last one
                            // wins.
                            if (Byte.parseByte(value) == ((NumberedLabel) spinner.getItemAtPosition(i)).getCount())
                                spinner.setSelection(i);
                        }
                    }
                }
            });
        } else if (field.startsWith("CI_")) {
            AppConfig.loadEntries(context, cookie, field, new AppConfig.ItemsListener() {
                @Override
                public void onResult(NumberedText[] items) {
                    if (items != null) {
                        Spinner spinner = ((Spinner) row.views.get(field));
                        spinner.setAdapter(new NamedSpinnerAdapter(context, items) {
                            @Override
                            @NonNull
                            @SuppressWarnings("ConstantConditions")
                            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View view = super.getView(position, convertView, parent);
                                applyTextSize((TextView) view);
                                return view;
                            }
                        });
                        for (int i = 0; i < items.length; i++) {
                            // Here the value is parsed as an int and compared with each entry's
                            // number. The last match is selected.
                            if (Integer.parseInt(value) == ((NumberedText) spinner.getItemAtPosition(i)).getNumber())
                                spinner.setSelection(i);
                        }
                    }
                }
            });
        } else {
            TextView textView = (TextView) row.views.get(field);
            if (textView != null) {
                textView.setText(value);
                applyTextSize(textView);
                // The TextView takes the click itself, so it forwards to onRowClick to keep row
                // selection working.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRowClick(row);
                    }
                });
            } else
                Log.w("DataGridAdapter", "Bad Field : " + field);
        }
    }

    private void onRowClick(RowHolder<ItemType> row) {
        // getAdapterPosition may be -1 while the row is not bound. The check below keeps that
        // value from indexing the list.
        selectedPosition = row.getAdapterPosition();
        if (rowClickListener != null) {
            int adapterPosition = row.getAdapterPosition();
            if (adapterPosition >= 0 && items.size() > adapterPosition)
                rowClickListener.onRowClick(items.get(adapterPosition));
        }
        // Rebinding every row clears the old highlight and applies the new one.
        notifyDataSetChanged();
    }

    private void applyTextSize(TextView textView) {
        // 12 dp is converted to pixels and set in pixels, so the user's font scale does not change
        // it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpToPx(textView.getContext(), 12));
    }

    private Spinner createSpinner() {
        Spinner spinner = new Spinner(context);
        spinner.setGravity(Gravity.END | Gravity.TOP);
        // The spinner is disabled, so it only displays the bound choice and cannot be changed.
        spinner.setEnabled(false);
        return spinner;
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        if (!wrapText) {
            textView.setSingleLine(true);
            textView.setMaxLines(1);
        }
        return textView;
    }

    public interface RowClickListener<ItemType> {
        void onRowClick(ItemType row);
    }
}
