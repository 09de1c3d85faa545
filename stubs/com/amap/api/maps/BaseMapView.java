/*
 * Part of the AMap maps stand-in (not an SDK class): what MapView and TextureMapView share. A
 * plain FrameLayout (layouts can hold it) that draws no map; it owns the AMap, tells it when it
 * has loaded (after onCreate, on the main looper) and is destroyed, and hands it the touches:
 * every touch goes to the app's touch listener, a drag pans the camera, a tap clicks a marker.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

abstract class BaseMapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            map.loaded();
        }
    };
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    BaseMapView(Context context) {
        super(context);
    }

    BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        main.post(load);
    }

    /**
     * Empty, as nothing is drawn; the SDK's view resumes drawing the map here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        main.removeCallbacks(load);
        map.destroyed();
    }

    /**
     * Saves nothing; the SDK's view saves the map's state into outState.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touched(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && map.scrollEnabled()
                        && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    map.panBy(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.panEnded();
                } else {
                    map.tapped(x, y, getResources().getDisplayMetrics().density);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.panEnded();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** The width the map is drawn at: the view's, or the screen's before it is laid out. */
    int mapWidth() {
        int w = getWidth();
        return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        int h = getHeight();
        return h > 0 ? h : getResources().getDisplayMetrics().heightPixels;
    }
}
