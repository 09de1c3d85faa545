/*
 * Stand-in for the AMap SDK's drive path: its length in metres, the time it takes in seconds and
 * its steps.
 */
package com.amap.api.services.route;

import java.util.List;

public final class DrivePath {
    private final float distance;
    private final long duration;
    private final List<DriveStep> steps;

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
