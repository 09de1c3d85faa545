/*
 * Holds one point-of-interest result from the map search, a distance value and the fragment that
 * created it.
 */
package com.dralelia.android.fragment;

import com.amap.api.services.core.PoiItem;

public class MapPoiInfo {
    public float distance;
    public PoiItem poiItem;
    final MapPoiAroundFragment fragment;

    public MapPoiInfo(MapPoiAroundFragment mapPoiAroundFragment) {
        super();
        this.fragment = mapPoiAroundFragment;
    }

}
