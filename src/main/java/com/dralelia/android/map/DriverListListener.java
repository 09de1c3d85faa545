/*
 * Receives the located car points and the current level once per setListener.
 */
package com.dralelia.android.map;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface DriverListListener {
    void onCarsLocated(List<LatLng> allPoints, int level);
}
