/*
 * Holds one panorama's metadata: centerX is used as longitude, centerY as latitude, and angle is
 * in degrees.
 */
package com.garmeria.panorama;

public class PanoFeature {
    public String id;
    public double centerX;
    public double centerY;
    public double angle;
    public String timestamp;

    public PanoFeature(String id, double centerX, double centerY, double angle, String timestamp) {
        this.id = id;
        this.centerX = centerX;
        this.centerY = centerY;
        this.angle = angle;
        this.timestamp = timestamp;
    }
}
