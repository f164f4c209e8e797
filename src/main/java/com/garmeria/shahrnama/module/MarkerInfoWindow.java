/*
 * Shows a bubble over an osmdroid Marker with a fixed title and icon. Opening it records the
 * marker's coordinates, and tapping the image starts PanoActivity with those coordinates as
 * extras. A tap elsewhere on the bubble closes it. The image click reads longitude and latitude,
 * so it relies on onOpen having run.
 */
package com.garmeria.shahrnama.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.panorama.PanoActivity;
import com.garmeria.shahrnama.module.ResourceIds.LayoutIds;
import com.garmeria.shahrnama.module.ResourceIds.ViewIds;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/** Info-bubble custom view to show on {@link org.osmdroid.views.overlay.Marker}.
 * Holds a title text and a photo image that leads to the panorama of the location.
 */
public class MarkerInfoWindow extends InfoWindow {
    /**
     * Copied from the marker in onOpen. They stay 0 until the window is first opened.
     */
    public double longitude, latitude;
    public String title;
    public int iconRes;

    public MarkerInfoWindow(MapView mapView, String title, int iconRes) {
        super(LayoutIds.view_custom_info_window, mapView);
        this.title = title;
        this.iconRes = iconRes;

        // A tap on the bubble background closes the window.
        getView().setClickable(true);
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mView.findViewById(ViewIds.bubble_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity to call startActivityForResult, so the map view
                // must belong to an Activity context.
                Context context = mView.getContext();
                Intent intent = new Intent(context, PanoActivity.class);
                intent.putExtra("com.garmeria.panorama.EXTRA_LNG", longitude);
                intent.putExtra("com.garmeria.panorama.EXTRA_LAT", latitude);
                ((Activity) context).startActivityForResult(intent, 1);
            }

        });
    }

    @Override
    public void onOpen(Object item) {
        // Assumes the opened item is a Marker. The position is read again on every open, so the
        // coordinates follow the last marker opened.
        Marker marker = (Marker) item;
        longitude = marker.getPosition().getLongitude();
        latitude = marker.getPosition().getLatitude();

        ((TextView)mView.findViewById(ViewIds.bubble_title)).setText(title);
        ((ImageView)mView.findViewById(ViewIds.bubble_image)).setImageResource(iconRes);
        // The image is made visible on each open.
        mView.findViewById(ViewIds.bubble_image).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClose() {
    }
}
