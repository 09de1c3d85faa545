/*
 * Stand-in for the AMap SDK's Polyline: a line on the stand-in map with the points it was added
 * with. remove() takes it off the map.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final Runnable onRemove;
    private boolean removed;

    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.points = new ArrayList<>(options.getPoints());
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }
}
