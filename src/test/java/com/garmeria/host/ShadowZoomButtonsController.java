package com.garmeria.host;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow skips building the zoom buttons, so the map view's calls into them
 * would fail. This one keeps their state instead, as a device's zoom buttons would.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController extends org.robolectric.shadows.ShadowZoomButtonsController {
    private boolean visible, zoomInEnabled = true, zoomOutEnabled = true;

    @Implementation
    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Implementation
    protected boolean isVisible() {
        return visible;
    }

    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
        zoomInEnabled = enabled;
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
        zoomOutEnabled = enabled;
    }

    @Implementation
    protected boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public boolean isZoomInEnabled() {
        return zoomInEnabled;
    }

    public boolean isZoomOutEnabled() {
        return zoomOutEnabled;
    }
}
