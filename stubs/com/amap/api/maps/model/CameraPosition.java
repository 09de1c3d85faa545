/*
 * Stand-in for the AMap SDK's CameraPosition: where the stand-in map's camera looks (target)
 * and how near (zoom). The map hands it to the app's camera listeners.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "target=" + target + ", zoom=" + zoom;
    }
}
