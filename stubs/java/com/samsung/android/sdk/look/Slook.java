/*
 * Stand-in for Samsung's edge (Slook) SDK, which is not available here: it stands for an
 * edge-panel phone, so the SDK initializes and the cocktail (edge panel) feature is present.
 */
package com.samsung.android.sdk.look;

import android.content.Context;

public class Slook {
    /** The edge single-panel (cocktail bar) feature. */
    public static final int COCKTAIL_PANEL = 6;

    private boolean initialized;

    public void initialize(Context context) {
        initialized = context != null;
    }

    public boolean isFeatureEnabled(int type) {
        return initialized && type == COCKTAIL_PANEL;
    }
}
