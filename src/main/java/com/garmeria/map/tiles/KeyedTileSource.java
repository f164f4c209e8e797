/*
 * Builds tile URLs that carry the joined layer ids as Key and an MD5 signature worked out from the
 * tile coordinates. The source name joins the package name and the layer ids, so sources with
 * different layer sets get different names.
 */
package com.garmeria.map.tiles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.garmeria.util.Md5Util;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class KeyedTileSource extends OnlineTileSourceBase {
	protected int[] layerIds;

	public KeyedTileSource(Context context, int[] layerIds, String baseUrl, int minZoom, int maxZoom, int tileSizePixels) {
		// An empty or null base URL gives an empty URL array instead of one empty entry.
		super(buildSourceName(context, layerIds), minZoom, maxZoom, tileSizePixels, "", TextUtils.isEmpty(baseUrl) ? new String[0] : new String[] { baseUrl });
		this.layerIds = layerIds;
	}

	@NonNull
    protected static String buildSourceName(Context context, int[] layerIds) {
		// Dots and commas become underscores: package com.example.app with ids {3,7} gives
		// "com_example_app_3_7".
		return context.getPackageName().replace('.', '_') + "_" + joinLayerIds(layerIds).replace(',', '_');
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
	public String getTileURLString(MapTile tile) {
		String key = joinLayerIds(layerIds);
		// zoom, x and y are summed as integers before the suffix is appended
		String rSign = Md5Util.md5(tile.getZoomLevel() + tile.getX() + tile.getY() + "0123456789abcdef");
		String url = getBaseUrl() + "?x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel() + "&Key=" + key + "&r=" + rSign;
		Log.v("AcmeTileProvider2", url);
		return url;
	}
}
