package com.garmeria.esupcommon.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.esupcommon.Utils;

/**
 * Builds a horizontally scrolling grid: a vertical LinearLayout holds a header row above a
 * RecyclerView. Header and rows scroll sideways together, while rows scroll vertically inside the
 * RecyclerView. setAdapter attaches a DataGridAdapter and rebuilds the header from the same column
 * definitions, so header widths follow the row cells, then jumps to the right edge. A scroll
 * listener calls DataGridViewListener.onLoadMore whenever the last item is visible.
 */
public class DataGridView extends HorizontalScrollView {

    protected DataGridViewListener listener;

    protected LinearLayout headerLayout;
    protected RecyclerView recyclerView;

    public DataGridView(Context context) {
        this(context, null);
    }

    public DataGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Content width wraps, so the grid is as wide as the sum of its columns, and that width is
        // what the horizontal scroll moves across.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(linearLayout);

        headerLayout = new LinearLayout(context);
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setBackgroundColor(ContextCompat.getColor(context, AppResources.color.md_indigo_400));
        linearLayout.addView(headerLayout);

        recyclerView = new RecyclerView(context);
        // A height of 0 with weight 1 gives the RecyclerView all the height left below the header.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        params.weight = 1;
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy of 0 also passes, and RecyclerView reports 0 after a layout change, so a list
                // that already fits on screen can trigger loading too.
                if (dy >= 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // With 10 children on screen, first visible position 90 and 100 items, 100 >=
                    // 100 fires the callback. It fires again on every later scroll event at the
                    // end, so the listener must tolerate repeated calls.
                    if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {
                        if (listener != null)
                            listener.onLoadMore();
                    }
                }
            }
        });
        linearLayout.addView(recyclerView);
    }

    public void setDataGridViewListener(DataGridViewListener listener) {
        this.listener = listener;
    }

    public void setAdapter(DataGridAdapter adapter) {
        this.recyclerView.setAdapter(adapter);
        setHeader(adapter);
        requestLayout();
        setSmoothScrollingEnabled(false);
        // Smooth scrolling is off for this call so the grid jumps to the right edge instead of
        // animating. It is turned back on afterwards.
        fullScroll(View.FOCUS_RIGHT);
        setSmoothScrollingEnabled(true);
    }

    private void setHeader(DataGridAdapter adapter) {
        // The header is cleared first, so a null adapter leaves the header empty.
        headerLayout.removeAllViews();
        if (adapter != null) {
            for (Object e : adapter.getColumns()) {
                // The adapter is used as a raw type, so the columns come back as Object and must
                // be cast.
                headerLayout.addView(createHeaderCell((ColumnDefinition) e));
            }
        }
    }

    private LinearLayout createHeaderCell(ColumnDefinition column) {
        TextView textView = new TextView(getContext());
        textView.setText(column.getTitle());
        textView.setMaxLines(1);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dpToPx(getContext(), 12));
        LinearLayout layout = new LinearLayout(getContext());
        // A header cell's outer width uses the same 100 dp fallback as the row cells. The text
        // gets 4 dp padding inside that width and is limited to one line.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dpToPx(getContext(), column.getWidth() > -1 ? column.getWidth() : 100), ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setPadding(Utils.dpToPx(getContext(), 4), Utils.dpToPx(getContext(), 4), Utils.dpToPx(getContext(), 4), Utils.dpToPx(getContext(), 4));
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);
        layout.addView(textView);
        return layout;
    }

    public interface DataGridViewListener {
        void onLoadMore();
    }
}
