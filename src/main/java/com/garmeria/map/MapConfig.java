package com.garmeria.map;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.overlay.TilesOverlay;

/**
 * Mutable holder for a start position, zoom, tile source, optional overlay and bounds. The shorter
 * constructors leave overlay and boundingBox null.
 */
public class MapConfig {
	public double latitude;
	public double longitude;
	public int zoomLevel;
	public OnlineTileSourceBase tileSource;
	public TilesOverlay overlay;
	public BoundingBox boundingBox;

	public MapConfig(double latitude, double longitude, int zoomLevel, OnlineTileSourceBase tileSource) {
		this(latitude, longitude, zoomLevel, tileSource, null);
	}

	public MapConfig(double latitude, double longitude, int zoomLevel, OnlineTileSourceBase tileSource, TilesOverlay overlay) {
		this(latitude, longitude, zoomLevel, tileSource, overlay, null);
	}

	public MapConfig(double latitude, double longitude, int zoomLevel, OnlineTileSourceBase tileSource, TilesOverlay overlay,
	    BoundingBox boundingBox) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoomLevel = zoomLevel;
		this.tileSource = tileSource;
		this.overlay = overlay;
		this.boundingBox = boundingBox;
	}
}
