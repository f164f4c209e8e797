/*
 * Stand-in for the PanoramaGL renderer library: a texture made from a panorama image.
 */
package com.panoramagl;

public interface PLITexture {
    void recycle();
}
