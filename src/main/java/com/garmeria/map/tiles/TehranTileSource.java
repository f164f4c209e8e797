/*
 * XYTileSource for a single map type, with zoom 12 to 18 and 256-pixel PNG tiles. Tile URLs are
 * built by the inherited XYTileSource logic, and each one is logged at verbose level before it is
 * returned. Name and URL come from static helpers because they must be passed to super.
 */
package com.garmeria.map.tiles;

import android.util.Log;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class TehranTileSource extends XYTileSource {
	public TehranTileSource(TehranMapType mapType) {
		super(getSourceName(mapType), 12, 18, 256, ".png", new String[] { getSourceUrl(mapType) });
	}

	/**
	 * Only TehranMobile is mapped; any other input, including null, gives null.
	 */
	protected static String getSourceName(TehranMapType mapType) {
		if (mapType == TehranMapType.TehranMobile) {
			return "TehranMobile";
		} else {
			return null;
		}
	}

	protected static String getSourceUrl(TehranMapType mapType) {
		if (mapType == TehranMapType.TehranMobile) {
			return "http://map.tehran.ir/tehran-mobile/";
		} else {
			return null;
		}
	}

    @Override
    public String getTileURLString(MapTile mapTile) {
        String url = super.getTileURLString(mapTile);
        Log.v("TehranTileProvider", url);
        return url;
    }

    public enum TehranMapType {
		TehranMobile
	}
}
