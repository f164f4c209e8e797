/*
 * Fetches a panorama's metadata for one point in the background and hands it to the slot. The POST
 * result is parsed into a PanoFeature. onPostExecute, on the main thread, stores it in slot.info
 * before calling onSlotLoaded. A failed or empty fetch delivers a null info.
 */
package com.garmeria.panorama;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garmeria.util.HttpUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanoDataTask extends AsyncTask<Void, Void, PanoFeature> {
    protected static final Logger log = LoggerFactory.getLogger(PanoDataTask.class);

    private Panorama slot;

    private PanoListener listener;
    private double lng;
    private double lat;

    public PanoDataTask(Panorama slot, PanoListener listener, double lng, double lat) {
        this.slot = slot;
        this.listener = listener;
        this.lng = lng;
        this.lat = lat;
    }

    @Override
    protected PanoFeature doInBackground(Void... params) {
        return fetchInBackground(params);
    }

    @Override
    protected void onPostExecute(PanoFeature result) {
        deliverResult(result);
    }

    protected PanoFeature fetchInBackground(Void[] params) {
        final String logMessage = String.format(Locale.US, "DataStart %.6f %.6f", lng, lat);
        log.debug("DataStart " + logMessage);

        PanoFeature result = null;
        try {
            // If selectedLayer is missing from the map, the ids are null. fetchPanoData then fails
            // inside its own try and returns null.
            result = fetchPanoData(slot.config.serverUrl, lng, lat, slot.config.layers.get(slot.config.selectedLayer));
        } catch (Exception e) {
            e.printStackTrace();
        }

        log.debug("DataEnd " + (result == null ? "error" : logMessage));
        return result;
    }

    protected void deliverResult(PanoFeature result) {
        // info is set before notifying, so onSlotLoaded can test it for null to detect failure.
        slot.info = result;
        this.listener.onSlotLoaded(slot);
    }


    @Nullable
    public static PanoFeature fetchPanoData(String serverUrl, double centerX, double centerY, int[] layers) {
        try {
            final JSONArray layerItems = new JSONArray();
            for (final int layer : layers) {
                layerItems.put(layer);
            }
            final JSONObject requestData = new JSONObject();
            requestData.put("lng", centerX);
            requestData.put("lat", centerY);
            requestData.put("layers", layerItems);
            // The endpoint path is appended directly, so serverUrl must already end with its
            // separator.
            final String rawPanoData = HttpUtil.request(serverUrl + "GetPanoDataInLayers?prefetch=true&fillxml=false",
                    HttpUtil.HttpMethod.Post, requestData.toString(), true);
            if (!TextUtils.isEmpty(rawPanoData)) {
                final JSONObject jsonObject = new JSONObject(rawPanoData);
                //noinspection ConstantConditions
                final JSONObject feature = jsonObject.getJSONObject("Feature");
                return new PanoFeature(feature.getString("cd"), feature.getDouble("CenterX"), feature.getDouble("CenterY"),
                        feature.getDouble("Angle"), feature.getString("TStamp"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public interface PanoListener {
        void onSlotLoaded(Panorama slot);
    }
}
