/*
 * Checks the data grid that GridHost builds on a 320 by 470 dp mdpi screen: header titles and
 * widths, cells found by their field tag, and spinners for the EumStatus and CI_Region fields. It
 * also checks toast and highlight on a row click, and more rows on scrolling. The cookie passed to
 * the grid comes from an EsupHost sign-in. GridHost adds ten rows per request and stops at 30.
 */
package com.garmeria.esupcommon.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmeria.esupcommon.AppResources;
import com.garmeria.host.EsupHost;
import com.garmeria.host.GridHost;
import com.garmeria.host.Host;
import com.garmeria.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.garmeria.host.HostRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The data grid as a host app shows it (GridHost), its Eum and CI choices from the stub. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class DataGridViewTest {

    private static View cell(RecyclerView rows, int position, String field) {
        // This works only for rows currently laid out; otherwise the view holder is null and this
        // throws.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewWithTag(field);
    }

    @Test
    public void gridShowsColumnsRowsAndChoicesAndAsksForMore() throws Exception {
        Activity activity = Host.start(Activity.class, null);
        DataGridView grid = GridHost.show(activity, HttpUtil.parseCookie(EsupHost.signIn(activity, "reza.karimi@esup.example",
                "reza123").getStringExtra("com.garmeria.esup.EXTRA_COOKIE")), Arrays.asList(new ColumnDefinition("index", "#", 40),
                new ColumnDefinition("Name", "Report", -1), new ColumnDefinition("EumStatus", "Status", 80),
                new ColumnDefinition("CI_Region", "Region", 90)));
        Host.settle();
        String[] titles = {"#", "Report", "Status", "Region"};
        // The Report column asks for -1 and is expected to get 100, while the other columns keep
        // the width they ask for.
        int[] widths = {40, 100, 80, 90};
        for (int i = 0; i < 4; i++) {
            View header = grid.headerLayout.getChildAt(i);
            assertEquals(titles[i], ((TextView) ((android.view.ViewGroup) header).getChildAt(0)).getText());
            assertEquals(widths[i], header.getLayoutParams().width);
            // A cell's parent carries the column width. GridHost.columns is used only for the
            // field names, in the same order as the columns shown.
            assertEquals(widths[i], ((View) cell(grid.recyclerView, 0, GridHost.columns("index,Name,EumStatus,CI_Region")
                    .get(i).getField()).getParent()).getLayoutParams().width);
        }
        RecyclerView rows = grid.recyclerView;
        // Twenty, not 30, means the grid asked for more exactly once during settling.
        assertEquals(20, rows.getAdapter().getItemCount()); // the end of the first ten showed: ten more
        // Row n = 1 takes NAMES[1] plus " #2", and the index cell shows the position plus one.
        assertEquals("2", ((TextView) cell(rows, 1, "index")).getText());
        assertEquals("Street light, Vali Asr #2", ((TextView) cell(rows, 1, "Name")).getText());
        // Row n = 2 hits the null entry of NAMES, so the name is null and the cell shows an empty
        // text.
        assertEquals("", ((TextView) cell(rows, 2, "Name")).getText());
        Spinner status = (Spinner) cell(rows, 2, "EumStatus");
        assertFalse(status.isEnabled());
        // The status is 2 % 3 + 1 = 3.
        assertEquals("3 Pending", ((TextView) status.getSelectedView()).getText());
        // The region is 2 % 4 + 1 = 3.
        assertEquals("3 East", ((TextView) ((Spinner) cell(rows, 2, "CI_Region")).getSelectedView()).getText());

        // The click reaches GridHost's row listener, which toasts the row's name.
        cell(rows, 1, "Name").performClick();
        Host.settle();
        assertEquals("picked Street light, Vali Asr #2", ShadowToast.getTextOfLatestToast());
        assertEquals(ContextCompat.getColor(activity, AppResources.color.md_indigo_a200),
                ((ColorDrawable) rows.findViewHolderForAdapterPosition(1).itemView.getBackground()).getColor());
        // An unselected row keeps a background colour of 0.
        assertEquals(0, ((ColorDrawable) rows.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());

        // Scrolling past the end asks for more: 20 becomes 30. The listener adds nothing once 30
        // rows exist.
        rows.scrollBy(0, 100000);
        Host.settle();
        assertEquals(30, rows.getAdapter().getItemCount());
    }
}
