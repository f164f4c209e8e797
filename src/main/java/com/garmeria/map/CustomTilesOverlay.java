/*
 * Subclasses TilesOverlay with no added behaviour, so MapActivity can pick out the tile overlays
 * it added by their type when it tears down.
 */
package com.garmeria.map;

import android.content.Context;

import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.overlay.TilesOverlay;

public class CustomTilesOverlay extends TilesOverlay {

	public CustomTilesOverlay(MapTileProviderBase tileProvider, Context context) {
		super(tileProvider, context);
	}
}
