package com.garmeria.util;

/**
 * Converts WGS84 degrees to spherical Web Mercator metres (EPSG:3857).
 */
public class GeoConverter {

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Writes x (easting) to out[0] and y (northing) to out[1].
     */
    public static void convert(double latitude, double longitude, double[] out) {
        out[0] = EARTH_RADIUS * Math.toRadians(longitude);
        out[1] = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
