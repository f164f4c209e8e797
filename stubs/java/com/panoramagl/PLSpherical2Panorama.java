/*
 * Stand-in for the PanoramaGL renderer library: a spherical panorama with its camera, its current
 * image (as one texture) and its hotspots. No sphere is rendered; PLView shows the image flat.
 */
package com.panoramagl;

import com.panoramagl.hotspots.PLHotspot;

import java.util.ArrayList;
import java.util.List;

public class PLSpherical2Panorama {
    private final PLCamera camera = new PLCamera();
    private final List<PLHotspot> hotspots = new ArrayList<>();
    private Texture texture;
    Runnable changeListener;

    public PLCamera getCamera() {
        return camera;
    }

    public void setImage(PLImage image) {
        texture = image == null ? null : new Texture(image);
        if (changeListener != null) {
            changeListener.run();
        }
    }

    public PLImage getImage() {
        return texture == null ? null : texture.image;
    }

    public void addHotspot(PLHotspot hotspot) {
        hotspots.add(hotspot);
    }

    public List<PLHotspot> getHotspots() {
        return hotspots;
    }

    public int texturesLength() {
        return texture == null ? 0 : 1;
    }

    public PLITexture getTexture(int index) {
        return index == 0 ? texture : null;
    }

    private class Texture implements PLITexture {
        private PLImage image;

        Texture(PLImage image) {
            this.image = image;
        }

        @Override
        public void recycle() {
            if (texture == this) {
                texture = null;
            }
            image = null;
        }
    }
}
