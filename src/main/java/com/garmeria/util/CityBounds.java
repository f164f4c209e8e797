/*
 * Holds fixed bounding boxes for several cities as four-number arrays, computes the midpoint of a
 * box, and declares an enum of city constants.
 */
package com.garmeria.util;

public class CityBounds {

    /**
     * Each array holds two corner points; in every array index 0 is greater than index 2, and
     * index 1 is less than index 3.
     */
    public static final double[] mashhad = new double[]{36.53, 59.34, 36.1, 59.8};
    public static final double[] tehran = new double[]{35.83, 51.06, 35.52, 51.64};
    public static final double[] qazvin = new double[]{36.33, 49.97, 36.24, 50.04};
    public static final double[] esfahan = new double[]{32.814739, 51.593569, 32.494865, 51.747096};
    public static final double[] ramsar = new double[]{36.96, 50.6, 36.88, 50.7};
    public static final double[] yazd = new double[]{31.944739, 54.303569, 31.834865, 54.407096};
    public static final double[] qom = new double[]{34.754739, 50.823569, 34.584865, 51.847096};
    public static final double[] shahrood = new double[]{36.437786, 54.930758, 36.396301, 55.0199009};
    public static final double[] khoramabad = new double[]{33.56, 48.2, 33.4, 48.5};
    public static final double[] yasouj = new double[]{30.697711, 51.5255355, 30.636435, 51.648273};
    public static final double[] kashan = new double[]{34.022786, 51.379215, 33.929402, 51.514554};
    public static final double[] urmia = new double[]{37.589865, 44.478696, 37.509839, 45.778669};
    public static final double[] amol = new double[]{36.494856, 52.316122, 36.436045, 52.400236};
    public static final double[] tabriz = new double[]{38.19, 46.1, 38.0, 46.45};
    public static final double[] dogonbadan = new double[]{30.39, 50.7, 30.31, 50.88};
    public static final double[] gorgan = new double[]{36.87, 54.38, 36.77, 54.5};

    /**
     * Averages indexes 0 and 2, and indexes 1 and 3; for tehran this gives {35.675, 51.35}. The
     * argument needs at least four elements.
     */
    public static double[] center(double[] coordinates) {
        return new double[]{(coordinates[0] + coordinates[2]) / 2, (coordinates[1] + coordinates[3]) / 2};
    }

    /**
     * Constants match the arrays by name only: amol and urmia have arrays but no constant, and
     * Unknown has no array.
     */
    public enum City {
        Unknown,
        Mashhad,
        Tehran,
        Ramsar,
        Qazvin,
        Yasouj,
        Esfahan,
        Shahrood,
        Khoramabad,
        Yazd,
        Qom,
        Kashan,
        Tabriz,
        Dogonbadan,
        Gorgan
    }
}
