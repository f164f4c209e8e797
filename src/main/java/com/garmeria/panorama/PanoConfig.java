package com.garmeria.panorama;

import java.util.HashMap;

/**
 * Settings shared by a slot and its neighbours. selectedLayer names a key in layers.
 */
public class PanoConfig {
    public String serverUrl;
    public String panoName;
    public HashMap<String, int[]> layers;
    public String selectedLayer;

    @Override
    public Object clone() {
        return this.copy();
    }

    public PanoConfig(String serverUrl, String panoName, HashMap<String, int[]> layers, String selectedLayer) {
        this.serverUrl = serverUrl;
        this.panoName = panoName;
        this.layers = layers;
        this.selectedLayer = selectedLayer;
    }

    /**
     * This is a shallow copy: the layers map and its arrays are shared with the original.
     */
    public PanoConfig copy() {
        return new PanoConfig(serverUrl, panoName, layers, selectedLayer);
    }
}
