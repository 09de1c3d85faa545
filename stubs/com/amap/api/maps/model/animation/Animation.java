/*
 * Stand-in for the AMap SDK's marker animation: a duration and an interpolator. Marker.startAnimation
 * plays it on the main looper, calling apply with the elapsed fraction of the duration.
 */
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.amap.api.maps.model.Marker;

public abstract class Animation {
    private long duration;
    private Interpolator interpolator = new LinearInterpolator();

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Sets the marker to how it looks at the given fraction (0 to 1) of the duration. */
    public final void apply(Marker marker, float fraction) {
        applyTo(marker, interpolator == null ? fraction : interpolator.getInterpolation(fraction));
    }

    protected abstract void applyTo(Marker marker, float interpolated);
}
