/*
 * Stand-in for the PanoramaGL renderer library: the camera state of a panorama (field of view in
 * degrees within its range, yaw and pitch in degrees).
 */
package com.panoramagl;

public class PLCamera {
    private float fov = 90, fovMin = 0, fovMax = 180, yaw, pitch;

    public float getFov() {
        return fov;
    }

    public void setFov(float fov) {
        this.fov = Math.max(fovMin, Math.min(fovMax, fov));
    }

    public void setFovRange(float min, float max) {
        fovMin = min;
        fovMax = max;
        setFov(fov);
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    void reset() {
        yaw = 0;
        pitch = 0;
    }
}
