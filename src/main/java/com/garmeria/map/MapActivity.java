/*
 * Shows an osmdroid map in an activity, but only after storage and fine-location permissions are
 * both granted. When they are granted it restarts itself so that onCreate reaches initMap; when
 * they are denied it finishes. initMap builds the MapView and forwards long presses to the
 * overridable onLongPress. It sets zoom and centre once, after the first layout, from intent
 * extras or the subclass defaults. Public helpers add and remove markers and extra tile overlays,
 * and onDestroy detaches those overlays and the tile provider. A static helper reads a coordinate
 * pair from an HTTP response.
 */
package com.garmeria.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garmeria.map.tiles.GoogleTileSource;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;

public class MapActivity extends Activity {
	/**
	 * Stays null until initMap runs, so onDestroy checks it: the activity can be destroyed while
	 * permissions are still missing.
	 */
	protected MapView mapView;
	protected FrameLayout containerLayout;
	protected MapController mapController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (hasPermissions()) {
			initMap();
		} else {
			// Request code 1 is the only code that onRequestPermissionsResult acts on.
			ActivityCompat.requestPermissions(MapActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION },
			    1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			if (hasPermissions()) {
				// Restarting makes onCreate run again, and this time it takes the initMap branch.
				restartActivity();
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			for (Overlay overlay : mapView.getOverlays()) {
				// Only overlays made by addTileOverlay have this type, and each one owns its own
				// tile provider, which the base map provider's detach does not cover.
				if (CustomTilesOverlay.class.isInstance(overlay)) {
					overlay.onDetach(mapView);
				}
			}
			mapView.getTileProvider().detach();
			mapView.getTileProvider().clearTileCache();
		}
		System.gc();
	}

	/**
	 * Order is {latitude, longitude}: index 0 is the fallback for EXTRA_LAT and index 1 for
	 * EXTRA_LNG.
	 */
	protected double[] getDefaultCenter() {
		return new double[] { 0d, 0d };
	}

	protected void initMap() {
		mapView = new MapView(this);

		mapView.setTileSource(new GoogleTileSource(GoogleTileSource.GoogleMapType.GoogleMap));

		mapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);
		mapView.setTilesScaledToDpi(true);
		mapView.setMaxZoomLevel(22);
		mapView.setMinZoomLevel(11);

		mapController = (MapController) mapView.getController();

		MapEventsReceiver mapReceiver = new MapEventsReceiver() {
			@Override
			public boolean singleTapConfirmedHelper(GeoPoint point) {
				return false;
			}

			@Override
			public boolean longPressHelper(GeoPoint point) {
				// Passes longitude first to match onLongPress(lng, lat). Returning false leaves
				// the event unconsumed, so other overlays can still handle it.
				onLongPress(point.getLongitude(), point.getLatitude());
				return false;
			}
		};

		MapEventsOverlay evOverlay = new MapEventsOverlay(mapReceiver);
		mapView.getOverlays().add(evOverlay);

		// Zoom and centre are applied after the first layout, when the view has a size. The
		// listener removes itself so this runs only once. The removal method is picked by SDK
		// level because the non-deprecated name was only added in Jelly Bean.
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

					double[] defaultCenter = getDefaultCenter();

					Intent intent = getIntent();
					// Extras override the defaults; with no extras the zoom is getDefaultZoom()
					// and the centre is getDefaultCenter().
					int defaultZoom = intent.getIntExtra("com.garmeria.map.EXTRA_ZOOM", getDefaultZoom());
					mapController.setZoom(defaultZoom);
					mapController.setCenter(new GeoPoint(intent.getDoubleExtra("com.garmeria.map.EXTRA_LAT", defaultCenter[0]), intent.getDoubleExtra(
					    "com.garmeria.map.EXTRA_LNG", defaultCenter[1])));
				mapView.postInvalidate();
			}
		});
		containerLayout = new FrameLayout(this);
		containerLayout.addView(mapView);
		setContentView(containerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mapView.postInvalidate();
	}

	/**
	 * Takes longitude first, but GeoPoint takes latitude first, so the arguments are swapped when
	 * building the position.
	 */
	public Marker addMarker(double lng, double lat) {
		Marker m = new Marker(mapView);
		m.showInfoWindow();
		m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
		m.setPosition(new GeoPoint(lat, lng));
		mapView.getOverlays().add(m);
		mapView.isAnimating();
		mapView.startLayoutAnimation();
		mapView.postInvalidate();
		return m;
	}

	public void removeMarker(Marker marker) {
		mapView.getOverlays().remove(marker);
		mapView.postInvalidate();
	}

	/**
	 * Each call makes a separate tile provider bound to this activity. The transparent loading
	 * background lets the layers below show through while tiles load.
	 */
	public TilesOverlay addTileOverlay(OnlineTileSourceBase overlaySource) {
		MapTileProviderBasic overlayProvider = new MapTileProviderBasic(MapActivity.this);
		overlayProvider.setTileSource(overlaySource);
		TilesOverlay tilesOverlay = new CustomTilesOverlay(overlayProvider, MapActivity.this);
		tilesOverlay.setLoadingBackgroundColor(Color.TRANSPARENT);
		mapView.getOverlays().add(tilesOverlay);
		mapView.postInvalidate();
		return tilesOverlay;
	}

	public void removeTileOverlay(TilesOverlay tilesOverlay) {
		// Removes the overlay from the list only; onDestroy detaches only the custom overlays
		// still in the list.
		mapView.getOverlays().remove(tilesOverlay);
		mapView.postInvalidate();
	}

	/**
	 * Makes blocking network calls on the calling thread. It returns {lat, lng}, or null if the
	 * body does not match or any exception is thrown. For a body
	 * cacheResponse([[[0,10.5,20.25]]]); the captured group is re-wrapped in brackets, element
	 * [0][0] is [0,10.5,20.25], lng is 10.5, lat is 20.25, and the result is {20.25, 10.5}.
	 */
	@Nullable
	public static double[] fetchLatLng(String urlString) {
		try {
			HttpURLConnection conn = null;

			// Follows redirects by hand: each 3xx response that has a Location header replaces the
			// URL and reconnects. Any other response, or a 3xx without Location, ends the loop
			// with that connection still open for reading.
			while (true) {
				conn = (HttpURLConnection) new URL(urlString).openConnection();
				conn.setInstanceFollowRedirects(true);
				conn.connect();

				int respCode = conn.getResponseCode();

				String redirectUrl = conn.getHeaderField("Location");
				if (respCode >= 300 && respCode < 400 && redirectUrl != null) {
					urlString = redirectUrl;
					conn.disconnect();
				} else {
					break;
				}
			}

			InputStream inputStream = conn.getInputStream();

			if (inputStream == null)
				return null;

			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();

			String inputStr;
			// readLine drops line breaks, so the body is joined into one line; the pattern's dot
			// does not match newlines and could not span them.
			while ((inputStr = in.readLine()) != null)
				stringBuilder.append(inputStr);

			inputStream.close();

			inputStr = stringBuilder.toString();

			Pattern pattern = Pattern.compile("cacheResponse\\(\\[(.+)]\\);");
			Matcher matcher = pattern.matcher(inputStr);
			if (matcher.find() && matcher.groupCount() == 1) {
				String matchJsonStr = matcher.group(1);

				JSONArray jsonArray = new JSONArray("[" + matchJsonStr + "]");

				if (jsonArray.length() > 0) {
					jsonArray = jsonArray.getJSONArray(0);

					if (jsonArray != null && jsonArray.length() > 0) {
						jsonArray = jsonArray.getJSONArray(0);
						double lng = jsonArray.getDouble(1);
						double lat = jsonArray.getDouble(2);
						double result[] = new double[2];
						result[0] = lat;
						result[1] = lng;
						return result;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * True only when both requested permissions are granted.
	 */
	private boolean hasPermissions() {
		return (ContextCompat.checkSelfPermission(MapActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat
		    .checkSelfPermission(MapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
	}

	protected void restartActivity() {
		// Reuses the launching intent so that zoom and centre extras survive the restart. The
		// transition overrides and the NO_ANIMATION flag hide the swap.
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	protected int getDefaultZoom() {
		return 4;
	}

	/**
	 * Hook for subclasses; it does nothing here. Called with the long-pressed point, longitude
	 * first.
	 */
	protected void onLongPress(double lng, double lat) {
	}
}
