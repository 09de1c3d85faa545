/*
 * Stand-in for the AMap SDK's AlphaAnimation: fades a marker's alpha from one value to another.
 */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.Marker;

public class AlphaAnimation extends Animation {
    private final float fromAlpha;
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    protected void applyTo(Marker marker, float interpolated) {
        marker.setAlpha(fromAlpha + (toAlpha - fromAlpha) * interpolated);
    }
}
