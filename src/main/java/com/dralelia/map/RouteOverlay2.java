/*
 * Tracks what a route draws on an AMap so it can be removed again, and moves the camera to show
 * the route. addMarker and addPolyline put items on the map and record them, and clear later
 * removes them and recycles any cached bitmaps. The icon getters are hooks for subclasses, and the
 * base versions return null. The map, startPoint and endPoint fields must be set before the add
 * methods, addEndpointMarkers or computeBounds run, because each of these uses them without
 * checking for null.
 */
package com.dralelia.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：路线地图显示类
 */
public class RouteOverlay2 {

    /**
     * The two endpoint markers are kept outside the markers list, so clear removes them separately
     * from the tracked markers.
     */
    protected Marker startMarker;
    protected Marker endMarker;
    /**
     * Holds each marker and polyline that the map actually returned, so that clear can remove it
     * later.
     */
    protected List<Marker> markers = new ArrayList<>();
    protected List<Polyline> polylines = new ArrayList<>();
    protected AMap map;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected boolean autoFit = true;
    private Context context;

    public RouteOverlay2(Context context) {
        this.context = context;
    }

    /**
     * Each bitmap that is still set is recycled and its field set to null, so a repeated call
     * skips it instead of recycling it twice.
     */
    private void recycleBitmaps() {
        if (bitmap1 != null) {
            bitmap1.recycle();
            bitmap1 = null;
        }
        if (bitmap2 != null) {
            bitmap2.recycle();
            bitmap2 = null;
        }
        if (bitmap3 != null) {
            bitmap3.recycle();
            bitmap3 = null;
        }
        if (bitmap4 != null) {
            bitmap4.recycle();
            bitmap4 = null;
        }
        if (bitmap5 != null) {
            bitmap5.recycle();
            bitmap5 = null;
        }
    }

    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;
    private Bitmap bitmap5;

    protected BitmapDescriptor getStartIcon() {
        return null;
    }

    /**
     * Null options are ignored, and a null result from the map is not tracked, so the list holds
     * only real markers.
     */
    protected void addMarker(MarkerOptions options) {
        if (options == null) {
            return;
        }
        Marker marker = map.addMarker(options);
        if (marker != null) {
            markers.add(marker);
        }
    }

    protected void addPolyline(PolylineOptions options) {
        if (options == null) {
            return;
        }
        Polyline polyline = map.addPolyline(options);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    protected BitmapDescriptor getEndIcon() {
        return null;
    }

    protected BitmapDescriptor getWaypointIcon() {
        return null;
    }

    protected float getZoomLevel() {
        return 18f;
    }

    /**
     * The bounds cover only the two endpoints, not the polyline points, so a route that bends far
     * outside the start-to-end box can be partly off screen.
     */
    protected LatLngBounds computeBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
        builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return builder.build();
    }

    public void clear() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        recycleBitmaps();
    }

    /**
     * Uses the start and end icon hooks and stores the results in their own fields, which is how
     * clear reaches them.
     */
    protected void addEndpointMarkers() {
        startMarker = map.addMarker(new MarkerOptions().position(startPoint)
                .icon(getStartIcon()).title("起点"));
        endMarker = map.addMarker(new MarkerOptions().position(endPoint)
                .icon(getEndIcon()).title("终点"));
    }

    /**
     * 对marker标注点进行地图缩放
     */
    public void zoomToFit() {
        // Only the start point is checked here; a null end point makes computeBounds throw, and
        // the catch below absorbs that.
        if (startPoint == null) {
            return;
        }
        if (map != null) {
            try {
                LatLngBounds bounds = computeBounds();
                // Keeps 50 pixels of padding between the bounds and the map edges.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                        bounds, 50));
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    protected int getLineColor() {
        return Color.parseColor("#342C28");
    }
}
