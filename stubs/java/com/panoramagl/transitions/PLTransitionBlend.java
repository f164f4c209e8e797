/*
 * Stand-in for the PanoramaGL renderer library: a blend from one panorama to the next over the
 * given seconds. The stand-in view switches at once.
 */
package com.panoramagl.transitions;

public class PLTransitionBlend {
    public PLTransitionBlend(float interval) {
    }
}
