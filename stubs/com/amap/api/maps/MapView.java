/*
 * Stand-in for the AMap SDK's MapView: a plain android view (a FrameLayout, so layouts can hold it)
 * that draws no map but holds an AMap keeping what the app sets; see BaseMapView and AMap.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends BaseMapView {

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
