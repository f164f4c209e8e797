/*
 * Holds the public, mutable settings for a map view: start longitude and latitude, zoom level,
 * base tile source, an optional tile overlay and an optional bounding box. The shorter
 * constructors chain to the full one and pass null for the trailing values they omit.
 */
package com.garmeria.map;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.overlay.TilesOverlay;

public class MapConfig {
	public double longitude;
	public double latitude;
	public int zoomLevel;
	public OnlineTileSourceBase tileSource;
	public TilesOverlay overlay;
	public BoundingBox boundingBox;

	public MapConfig(double longitude, double latitude, int zoomLevel, OnlineTileSourceBase tileSource) {
		this(longitude, latitude, zoomLevel, tileSource, null);
	}

	public MapConfig(double longitude, double latitude, int zoomLevel, OnlineTileSourceBase tileSource, TilesOverlay overlay) {
		this(longitude, latitude, zoomLevel, tileSource, overlay, null);
	}

	/**
	 * Takes longitude before latitude, the reverse of GeoPoint's order.
	 */
	public MapConfig(double longitude, double latitude, int zoomLevel, OnlineTileSourceBase tileSource, TilesOverlay overlay,
	    BoundingBox boundingBox) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.zoomLevel = zoomLevel;
		this.tileSource = tileSource;
		this.overlay = overlay;
		this.boundingBox = boundingBox;
	}
}
