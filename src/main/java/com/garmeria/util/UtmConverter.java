/*
 * Projects geographic coordinates onto UTM and back with the truncated transverse Mercator series:
 * toUtm picks the zone from the longitude, measures the meridian arc and adds easting and northing
 * terms, while toLatLng starts from the footpoint latitude and subtracts correction terms. Both
 * use the same WGS84 constants and centralMeridian, so the zone number toUtm returns must be
 * passed back unchanged for the reverse to land on the same point.
 */
package com.garmeria.util;

/**
 * WGS84 latitude/longitude to and from UTM easting/northing in metres, with the series of the
 * transverse Mercator projection (scale 0.9996 on the central meridian of each 6-degree zone).
 */
public class UtmConverter {

    private static final double A = 6378137.0;
    private static final double F = 1 / 298.257223563;
    /**
     * First eccentricity squared, derived from the flattening: 2F minus F squared, about 0.00669.
     */
    private static final double E2 = F * (2 - F);
    private static final double EP2 = E2 / (1 - E2);
    private static final double K0 = 0.9996;
    private static final double FALSE_EASTING = 500000.0;
    private static final double FALSE_NORTHING_SOUTH = 10000000.0;

    /**
     * Writes easting to out[0] and northing to out[1] and returns the zone number, 1 to 60.
     */
    public static int toUtm(double latitude, double longitude, double[] out) {
        // For longitude 51.34: (51.34 + 180) / 6 = 38.56, floored to 38, plus 1 gives zone 39.
        int zone = (int) Math.floor((longitude + 180) / 6) + 1;
        double phi = Math.toRadians(latitude);
        double sin = Math.sin(phi);
        double cos = Math.cos(phi);
        double n = A / Math.sqrt(1 - E2 * sin * sin);
        double t = Math.tan(phi) * Math.tan(phi);
        double c = EP2 * cos * cos;
        // Offset from the zone's central meridian in radians, times cos(phi); in zone 39 the
        // meridian is 51, so longitude 51.34 gives 0.34 degrees.
        double a = cos * Math.toRadians(longitude - centralMeridian(zone));
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        // Meridian arc length from the equator to the latitude, the base of the northing.
        double m = A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));

        // Adding 500000 keeps eastings west of the central meridian positive.
        out[0] = FALSE_EASTING + K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
        out[1] = K0 * (m + n * Math.tan(phi) * (a * a / 2
                + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
        // Southern latitudes get 10000000 added so their northings stay positive; toLatLng removes
        // it only when southern is true.
        if (latitude < 0) {
            out[1] += FALSE_NORTHING_SOUTH;
        }
        return zone;
    }

    /**
     * Writes latitude to out[0] and longitude to out[1] for a point of the given zone and
     * hemisphere.
     */
    public static void toLatLng(double easting, double northing, int zone, boolean southern, double[] out) {
        double x = easting - FALSE_EASTING;
        double y = southern ? northing - FALSE_NORTHING_SOUTH : northing;
        double e4 = E2 * E2;
        double e6 = e4 * E2;
        // Rectifying latitude: the unscaled northing divided by the meridian arc length per
        // radian.
        double mu = y / K0 / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
        // Footpoint latitude, the latitude whose meridian arc equals the northing, found from a
        // series in e1.
        double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
                + (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
        double sin = Math.sin(phi1);
        double cos = Math.cos(phi1);
        double c1 = EP2 * cos * cos;
        double t1 = Math.tan(phi1) * Math.tan(phi1);
        double n1 = A / Math.sqrt(1 - E2 * sin * sin);
        double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
        double d = x / (n1 * K0);

        double phi = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lambda = (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;

        out[0] = Math.toDegrees(phi);
        out[1] = centralMeridian(zone) + Math.toDegrees(lambda);
    }

    /**
     * Zone 1 gives -177 and zone 39 gives 51, the middle of each 6-degree band.
     */
    private static double centralMeridian(int zone) {
        return (zone - 1) * 6 - 180 + 3;
    }
}
