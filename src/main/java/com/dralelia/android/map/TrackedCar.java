/*
 * Holds per-car state for CarMarkerHelper: the SmoothMoveMarker on the map, the entity name used
 * as the map key, and the level at creation. It also keeps the latest point list, direction, speed
 * and animation duration. The list getters return the live lists, which the helper clears, refills
 * and edits in place.
 */
package com.dralelia.android.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;

import java.util.ArrayList;
import java.util.List;

public class TrackedCar {
    private SmoothMoveMarker marker;
    private List<TrackPoint> track = new ArrayList<>();
    private List<LatLng> points = new ArrayList<>();
    private long totalDuration;
    private String entityName;
    private double speed;
    private float direction;
    /**
     * Fixed at construction; moveCar fades out a car whose level no longer matches the helper's.
     */
    private int level;

    public TrackedCar(SmoothMoveMarker marker, String entityName, int level) {
        this.marker = marker;
        this.entityName = entityName;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public float getDirection() {
        return direction;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public SmoothMoveMarker getMarker() {
        return marker;
    }

    public String getEntityName() {
        return entityName;
    }

    public List<TrackPoint> getTrack() {
        return track;
    }

    public long getTotalDuration() {
        return totalDuration;
    }
}
