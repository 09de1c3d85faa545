/*
 * Stand-in for the AMap SDK's TextureMapView: a plain android view (a FrameLayout, so layouts can hold it)
 * that draws no map but holds an AMap keeping what the app sets; see BaseMapView and AMap.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends BaseMapView {

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
