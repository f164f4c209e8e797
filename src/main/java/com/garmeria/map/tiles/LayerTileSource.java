/*
 * Tile source whose server address is not fixed. getBaseUrl delegates to getExtraUrl, which
 * returns null here, so subclasses give the address for each layer type. Each tile URL carries x,
 * y, zoom, a mapType value describing the layer, and the key and requestId fields. The source name
 * is derived from the layer type and its parameters, so different layer sets get different names.
 * The public constructor sets only the type; the protected one also takes layer ids, a raster
 * layer name and a cache mode. Zoom runs from 11 to 22 with 256-pixel tiles.
 */
package com.garmeria.map.tiles;

import android.support.annotation.NonNull;
import android.util.Log;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class LayerTileSource extends OnlineTileSourceBase {
	/**
	 * Sent as k and requestId in every tile URL; subclasses can overwrite these defaults.
	 */
	protected String key = "0";
	protected String requestId = "YOUR_REQUEST_ID";

	protected LayerType mapType;
	protected int[] layerIds;
	protected String rasterLayer;
	protected String cacheMode;

	public LayerTileSource(LayerType mapType) {
		this(mapType, null, null, null);
	}

	protected LayerTileSource(LayerType mapType, int[] layerIds, String rasterLayer, String cacheMode) {
		// The URL array is empty because the base URL comes from getBaseUrl at request time.
		super(buildSourceName(mapType, layerIds, rasterLayer, cacheMode), getMinZoom(), getMaxZoom(), 256, ".png", new String[0]);

		this.mapType = mapType;
		this.layerIds = layerIds;
		this.rasterLayer = rasterLayer;
		this.cacheMode = cacheMode;
	}

	/**
	 * Examples: SqlLayer with ids {3,7} gives "SafaSqlLayer_3_7", RasterLayer "r1" gives
	 * "SafaRasterLayer_r1", and LiveMode uses cacheMode instead of layer ids.
	 */
	protected static String buildSourceName(LayerType mapType, int[] layerIds, String rasterLayer, String cacheMode) {
		if (mapType == LayerType.GoogleMap) {
			return "SafaGoogleMap";
		} else if (mapType == LayerType.GoogleSatellite) {
			return "GoogleSatellite";
		} else if (mapType == LayerType.SqlLayer) {
			return "SafaSqlLayer_" + joinLayerIds(layerIds).replace(',', '_');
		} else if (mapType == LayerType.RasterLayer) {
			return "SafaRasterLayer_" + rasterLayer;
		} else if (mapType == LayerType.LiveMode) {
			return "cacheMode" + cacheMode;
		} else {
			return null;
		}
	}

	/**
	 * The SqlLayer value adds a second query parameter: ids {3,7} give "SqlLayer&LayerIds=3,7".
	 * LiveMode and unknown types fall to the last branch and give null.
	 */
	protected String getMapTypeParam(LayerType mapType, int[] layerIds, String rasterLayer) {
		if (mapType == LayerType.SqlLayer) {
			return "SqlLayer&LayerIds=" + joinLayerIds(layerIds);
		} else if (mapType == LayerType.GoogleMap) {
			return "GoogleMap";
		} else if (mapType == LayerType.GoogleSatellite) {
			return "GoogleSatellite";
		} else if(mapType == LayerType.RasterLayer){
			return "Raster_" + rasterLayer;
		} else {
			return null;
		}
	}

	@NonNull
    protected static String joinLayerIds(int[] layerIds) {
		StringBuilder extraLayerIds = new StringBuilder();

		if (layerIds != null) {
			for (int id : layerIds) {
				extraLayerIds.append(id).append(",");
			}

			if (layerIds.length > 0)
				extraLayerIds = new StringBuilder(extraLayerIds.substring(0, extraLayerIds.length() - 1));
		}
		return extraLayerIds.toString();
	}

	@Override
	public String getBaseUrl() {
		return getExtraUrl(mapType);
	}

	protected String getExtraUrl(LayerType mapType) {
		return null;
	}

	@Override
	public String getTileURLString(MapTile tile) {
		// For SqlLayer ids {3,7}, tile x 3, y 5 at zoom 4 with default fields, this gives base +
		// "?x=3&y=5&z=4&mapType=SqlLayer&LayerIds=3,7&k=0&requestId=" followed by the requestId
		// field.
		String url = getBaseUrl() + "?x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel() + "&mapType=" + getMapTypeParam(mapType, layerIds, rasterLayer) + "&k=" + key + "&requestId=" + requestId;
		Log.v("AcmeTileProvider", url);
		return url;
	}

	protected static int getMinZoom() {
		return 11;
	}

	protected static int getMaxZoom() {
		return 22;
	}

	public enum LayerType {
		GoogleMap,
		SqlLayer,
		RasterLayer,
		GoogleSatellite,
		LiveMode
	}
}
