/*
 * Stand-in for the AMap SDK's reverse geocode query: a point, the radius in metres to look for
 * places around it, and the coordinate type of the point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        // latLonType is never read, so a point is always used as given, unlike the SDK, which
        // reads it to tell GPS from AMap coordinates.
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }
}
