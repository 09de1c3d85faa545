/*
 * Stand-in for Baidu trace's LatestLocation: an entity's newest position, when it was taken (unix
 * seconds), its heading (degrees from north) and speed (km/h).
 */
package com.baidu.trace.api.entity;

import com.baidu.trace.model.LatLng;

public class LatestLocation {

    private final LatLng location;
    private final long locTime;
    private final int direction;
    private final double speed;

    public LatestLocation(LatLng location, long locTime, int direction, double speed) {
        this.location = location;
        this.locTime = locTime;
        this.direction = direction;
        this.speed = speed;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getLocTime() {
        return locTime;
    }

    public int getDirection() {
        return direction;
    }

    public double getSpeed() {
        return speed;
    }
}
