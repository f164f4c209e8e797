/*
 * Shows a MapView handed in from outside and tells a listener once the map has been laid out.
 * setMapView must be called before the view is created, or the fragment shows no view; setListener
 * must come before the first layout pass for the callback to reach it.
 */
package com.garmeria.shahrnama.module;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import org.osmdroid.views.MapView;

public class MapFragment extends Fragment {

	interface MapLayoutListener {

		void onLayoutReady();

	}

	protected MapView mapView;
	MapLayoutListener listener;

	public void setListener(MapLayoutListener listener) {
		this.listener = listener;
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mapView == null) {

			return null;

		}

		mapView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// Removing itself first makes the callback fire once, not on every later
						// layout.
						mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						if (listener != null) {

							listener.onLayoutReady();

						}

					}

				});


		return mapView.getRootView();

	}

}
