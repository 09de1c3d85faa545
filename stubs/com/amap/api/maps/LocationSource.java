/*
 * Stand-in for the AMap SDK's LocationSource: what the app hands the map to get positions from.
 * The stand-in AMap calls activate when the app turns its own location on, with a listener that
 * takes the positions the source reports, and deactivate when it is turned off or the map view
 * is destroyed.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** Takes the positions that a location source reports. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
