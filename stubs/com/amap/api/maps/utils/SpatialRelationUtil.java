/*
 * Stand-in for the AMap SDK's SpatialRelationUtil: finds the point of a line nearest to a given
 * point. Each segment is flattened around its own start (longitude scaled by the cosine of the
 * latitude), which is close enough for the short segments of a road or a car's track.
 */
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {

    private SpatialRelationUtil() {
    }

    /**
     * Returns the index of the segment start (the vertex before the nearest point) and the
     * nearest point on the line, or null for an empty line. A line of one point gives that point.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        if (points.size() == 1) {
            return new Pair<>(0, points.get(0));
        }
        int bestIndex = 0;
        LatLng bestPoint = points.get(0);
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double scale = Math.cos(Math.toRadians(a.latitude));
            double bx = (b.longitude - a.longitude) * scale;
            double by = b.latitude - a.latitude;
            double px = (point.longitude - a.longitude) * scale;
            double py = point.latitude - a.latitude;
            double length2 = bx * bx + by * by;
            double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / length2));
            double dx = px - t * bx;
            double dy = py - t * by;
            double distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                bestIndex = i;
                bestPoint = new LatLng(a.latitude + t * (b.latitude - a.latitude),
                        a.longitude + t * (b.longitude - a.longitude));
            }
        }
        return new Pair<>(bestIndex, bestPoint);
    }
}
