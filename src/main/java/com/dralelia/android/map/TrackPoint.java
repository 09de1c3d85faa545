/*
 * Pairs a converted map position with the location time the trace service reported.
 */
package com.dralelia.android.map;

import com.amap.api.maps.model.LatLng;

public class TrackPoint {
    private long time;
    private LatLng position;

    public TrackPoint(LatLng latLng, long time) {
        position = latLng;
        this.time = time;
    }
}
