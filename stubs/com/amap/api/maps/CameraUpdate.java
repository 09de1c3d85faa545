/*
 * Stand-in for the AMap SDK's CameraUpdate: a change of the camera made by CameraUpdateFactory
 * (a new target and zoom, a new zoom, or bounds to fit with a padding), which the stand-in AMap
 * applies to its camera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this change, for a view of the given size in pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds != null) {
            double west = Projection.x(bounds.southwest.longitude);
            double east = Projection.x(bounds.northeast.longitude);
            double north = Projection.y(bounds.northeast.latitude);
            double south = Projection.y(bounds.southwest.latitude);
            double availableWidth = Math.max(1, width - 2 * padding);
            double availableHeight = Math.max(1, height - 2 * padding);
            double zoomX = east > west ? log2(availableWidth / (Projection.TILE * (east - west))) : Projection.MAX_ZOOM;
            double zoomY = south > north ? log2(availableHeight / (Projection.TILE * (south - north))) : Projection.MAX_ZOOM;
            float fit = Projection.clampZoom((float) Math.min(zoomX, zoomY));
            return new CameraPosition(Projection.toLatLng((west + east) / 2, (north + south) / 2), fit);
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : Projection.clampZoom(zoom);
        return new CameraPosition(newTarget, newZoom);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
