/*
 * Stand-in for Samsung's edge (Slook) SDK: the edge panel's sub-window of an activity. Here it is
 * a plain window of the activity's own (a dialog window that is never shown), one per activity.
 */
package com.samsung.android.sdk.look.cocktailbar;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.WeakHashMap;

public class SlookCocktailSubWindow {
    private static final WeakHashMap<Activity, Dialog> subWindows = new WeakHashMap<>();

    public static Window getSubWindow(Activity activity) {
        Dialog dialog = subWindows.get(activity);
        if (dialog == null) {
            dialog = new Dialog(activity);
            subWindows.put(activity, dialog);
        }
        return dialog.getWindow();
    }

    public static void setSubContentView(Activity activity, int layoutResId) {
        getSubWindow(activity).setContentView(layoutResId);
    }

    /**
     * A null view clears the panel.
     */
    public static void setSubContentView(Activity activity, View view) {
        Window window = getSubWindow(activity);
        if (view != null) {
            window.setContentView(view);
        } else if (window.findViewById(android.R.id.content) instanceof ViewGroup) {
            ((ViewGroup) window.findViewById(android.R.id.content)).removeAllViews();
        }
    }
}
