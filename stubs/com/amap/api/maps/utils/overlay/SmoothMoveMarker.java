/*
 * Stand-in for the AMap SDK's SmoothMoveMarker: a marker on the stand-in map that moves along a
 * list of points. setPoints places the marker (made on first use, with the descriptor set) at the
 * first point; startSmoothMove moves it along the points, at an even speed over the total
 * duration, in steps on the main looper, ending on the last point.
 */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a marker with no motion until setPoints has given at least two points, because setPoints
 * is what creates the marker. Each call to setPoints or startSmoothMove cancels a move in
 * progress. Spacing along the path uses AMapUtils line distances, but positions within a segment
 * are interpolated straight in latitude and longitude. A duration of zero or less puts the marker
 * on the last point in a single step.
 */
public class SmoothMoveMarker {
    private static final long STEP_MS = 50;

    private final AMap map;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BitmapDescriptor descriptor;
    private Marker marker;
    private List<LatLng> points = new ArrayList<>();
    private int totalDurationSeconds;
    private float rotate;
    private Runnable moving;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    public synchronized void setPoints(List<LatLng> points) {
        stopMoving();
        this.points = new ArrayList<>(points);
        if (this.points.isEmpty()) {
            return;
        }
        LatLng first = this.points.get(0);
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(first).icon(descriptor).anchor(0.5f, 0.5f));
            marker.setRotateAngle(rotate);
        } else {
            marker.setPosition(first);
        }
    }

    public Marker getMarker() {
        return marker;
    }

    /** The time, in seconds, that startSmoothMove takes over the whole list of points. */
    public void setTotalDuration(int seconds) {
        this.totalDurationSeconds = seconds;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        if (marker != null) {
            marker.setRotateAngle(rotate);
        }
    }

    public synchronized void startSmoothMove() {
        stopMoving();
        final Marker m = marker;
        if (m == null || points.size() < 2) {
            return;
        }
        final List<LatLng> path = new ArrayList<>(points);
        final double[] along = new double[path.size()];
        for (int i = 1; i < path.size(); i++) {
            along[i] = along[i - 1] + AMapUtils.calculateLineDistance(path.get(i - 1), path.get(i));
        }
        final double total = along[along.length - 1];
        final long durationMs = Math.max(0, totalDurationSeconds) * 1000L;
        final long start = SystemClock.uptimeMillis();
        moving = new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                double fraction = durationMs == 0 ? 1 : Math.min(1, elapsed / (double) durationMs);
                m.setPosition(pointAt(path, along, fraction * total));
                if (fraction < 1) {
                    main.postDelayed(this, STEP_MS);
                } else {
                    synchronized (SmoothMoveMarker.this) {
                        if (moving == this) {
                            moving = null;
                        }
                    }
                }
            }
        };
        main.post(moving);
    }

    private void stopMoving() {
        if (moving != null) {
            main.removeCallbacks(moving);
            moving = null;
        }
    }

    private static LatLng pointAt(List<LatLng> path, double[] along, double distance) {
        for (int i = 1; i < path.size(); i++) {
            if (distance <= along[i] || i == path.size() - 1) {
                double length = along[i] - along[i - 1];
                double t = length <= 0 ? 1 : Math.max(0, Math.min(1, (distance - along[i - 1]) / length));
                LatLng a = path.get(i - 1);
                LatLng b = path.get(i);
                return new LatLng(a.latitude + t * (b.latitude - a.latitude),
                        a.longitude + t * (b.longitude - a.longitude));
            }
        }
        return path.get(path.size() - 1);
    }
}
