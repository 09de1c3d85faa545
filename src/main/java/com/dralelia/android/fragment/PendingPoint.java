/*
 * Carries a route point that matched no existing MarkerGroup, with its counter from the batch,
 * until RouteAnimator places it in a free slot.
 */
package com.dralelia.android.fragment;

public class PendingPoint {
    final MapFragment fragment;
    public PendingPoint(MapFragment fragment){
        this.fragment = fragment;
    }

    public void setPoint(RoutePoint point) {
        this.point = point;
    }

    public RoutePoint getPoint() {
        return point;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;
    private RoutePoint point;
}
