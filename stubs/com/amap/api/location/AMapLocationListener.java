/*
 * Stand-in for the AMap SDK's location listener: the callback that AMapLocationClient calls with
 * each position it reports.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
