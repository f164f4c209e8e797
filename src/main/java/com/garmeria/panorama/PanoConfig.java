/*
 * Holds the server addresses and layer settings a panorama needs. copy() makes a new object that
 * still shares the same layers map.
 */
package com.garmeria.panorama;

import java.util.HashMap;

public class PanoConfig {
    public String serverUrl;
    public String panoServerUrl;
    /**
     * Maps a layer name to the layer ids sent in the metadata request.
     */
    public HashMap<String, int[]> layers;
    public String selectedLayer;

    @Override
    public Object clone() {
        return this.copy();
    }

    public PanoConfig(String serverUrl, String panoServerUrl, HashMap<String, int[]> layers, String selectedLayer) {
        this.serverUrl = serverUrl;
        this.panoServerUrl = panoServerUrl;
        this.layers = layers;
        this.selectedLayer = selectedLayer;
    }

    public PanoConfig copy() {
        return new PanoConfig(serverUrl, panoServerUrl, layers, selectedLayer);
    }
}
