/*
 * Stand-in for the PanoramaGL renderer library (not available here): an image for a panorama or
 * a hotspot, holding an Android bitmap.
 */
package com.panoramagl;

import android.graphics.Bitmap;

public class PLImage {
    private final Bitmap bitmap;

    public PLImage(Bitmap bitmap) {
        this(bitmap, true);
    }

    /**
     * With copy true the image keeps its own copy, so the caller may recycle or change its bitmap.
     */
    public PLImage(Bitmap bitmap, boolean copy) {
        this.bitmap = copy && bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
