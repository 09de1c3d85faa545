/*
 * Holds the PolylineOptions for one route line, tied to the owning MapFragment.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.PolylineOptions;

public class RouteLine {
    final MapFragment fragment;
    private PolylineOptions options;

    public RouteLine(MapFragment fragment){
        this.fragment = fragment;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void setOptions(PolylineOptions options) {
        this.options = options;
    }
}
