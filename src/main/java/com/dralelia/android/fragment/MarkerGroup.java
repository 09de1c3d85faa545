/*
 * Holds one driver's map marker together with the queue of route points it still has to move
 * through, keyed by the driver index that RoutePoint carries; RouteAnimator fills the queue and
 * animates the marker along it.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.Marker;

import java.util.List;

public class MarkerGroup {
    private int index;
    private List<RoutePoint> points;
    private Marker marker;
    final MapFragment fragment;

    public MarkerGroup(MapFragment fragment){
        this.fragment = fragment;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMarker(Marker marker){
        this.marker = marker;
    }

    public void setPoints(List<RoutePoint> points) {
        this.points = points;
    }

    public List<RoutePoint> getPoints() {
        return points;
    }

    public Marker getMarker() {
        return marker;
    }
}
