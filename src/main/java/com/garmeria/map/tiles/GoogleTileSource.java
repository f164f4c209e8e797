/*
 * Builds Google tile URLs from a fixed base URL for each map type and appends x, y and zoom as
 * query parameters. The constructor gets its name and URL from static helpers because they must be
 * passed to super before any instance state exists. Zoom runs from 1 to 22 with 256-pixel tiles.
 */
package com.garmeria.map.tiles;

import android.util.Log;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class GoogleTileSource extends OnlineTileSourceBase {
	public GoogleTileSource(GoogleMapType mapType) {
		super(getSourceName(mapType), getMinZoom(), getMaxZoom(), 256, ".png", new String[] { getSourceUrl(mapType) });
	}

	/**
	 * Only the two enum values are mapped; any other input, including null, gives null.
	 */
	protected static String getSourceName(GoogleMapType mapType) {
		if (mapType == GoogleMapType.GoogleMap) {
			return "GoogleMap";
		} else if (mapType == GoogleMapType.GoogleEarth) {
			return "GoogleEarth";
		} else {
			return null;
		}
	}

	protected static String getSourceUrl(GoogleMapType mapType) {
		if (mapType == GoogleMapType.GoogleMap) {
			return "http://mt0.google.com/vt/";
		} else if (mapType == GoogleMapType.GoogleEarth) {
			return "http://mt0.google.com/vt/lyrs=y";
		} else {
			return null;
		}
	}

	@Override
	public String getTileURLString(MapTile tile) {
		// The base URL has no question mark, so the parameters begin with an ampersand. For the
		// map type, tile x 3, y 5 at zoom 4 gives ".../vt/&x=3&y=5&z=4"; for the earth type they
		// follow "lyrs=y".
		String url = this.getBaseUrl() + "&x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel();
		Log.v("GoogleTileProvider", url);
		return url;
	}

	protected static int getMinZoom() {
		return 1;
	}

	protected static int getMaxZoom() {
		return 22;
	}

	public enum GoogleMapType {
		GoogleMap, GoogleEarth
	}
}
