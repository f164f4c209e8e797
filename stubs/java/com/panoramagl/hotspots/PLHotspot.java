/*
 * Stand-in for the PanoramaGL renderer library: a tappable image placed on the panorama at a
 * vertical angle (atv) and horizontal angle (ath) in degrees, with a size relative to the view.
 */
package com.panoramagl.hotspots;

import com.panoramagl.PLImage;

public class PLHotspot {
    private final PLImage image;
    private final float atv, ath, width;
    private boolean visible = true;

    public PLHotspot(long identifier, PLImage image, float atv, float ath, float width, float height) {
        this.image = image;
        this.atv = atv;
        this.ath = ath;
        this.width = width;
    }

    /**
     * Called when the hotspot is touched. Returns whether it took the touch.
     */
    public boolean touchDown(Object position) {
        return visible;
    }

    public PLImage getImage() {
        return image;
    }

    public float getAtv() {
        return atv;
    }

    public float getAth() {
        return ath;
    }

    public float getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
