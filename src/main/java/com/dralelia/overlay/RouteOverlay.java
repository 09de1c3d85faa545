package com.dralelia.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.dralelia.map.RouteOverlay2;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: the line along the path's steps, the start and end markers,
 * a marker where each step begins (the nodes) and one at each point the route passes through.
 * Screens supply the icons by overriding the icon hooks.
 */
public class RouteOverlay extends RouteOverlay2 {
    private DrivePath drivePath;
    private List<LatLonPoint> throughPoints;
    private List<Marker> throughMarkers = new ArrayList<>();
    private boolean visible = true;
    private boolean nodeIconVisible = true;
    private boolean throughIconVisible = true;

    /**
     * start, end and the through list may each be null; toLatLng keeps a null point null.
     */
    public RouteOverlay(Context context, AMap amap, DrivePath drivePath, LatLonPoint start,
                        LatLonPoint end, List<LatLonPoint> throughPointList) {
        super(context);
        this.map = amap;
        this.drivePath = drivePath;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
        this.throughPoints = throughPointList;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Puts the route on the map. A hidden overlay adds its markers hidden and leaves the line off,
     * so it only gives the extent the camera fits to.
     */
    public void addToMap() {
        // Nothing is drawn without both a map and a path. Each call adds a fresh set of markers
        // and lines, so call removeFromMap before drawing again.
        if (map == null || drivePath == null) {
            return;
        }
        List<DriveStep> steps = drivePath.getSteps();
        PolylineOptions line = new PolylineOptions();
        // The line runs from the start point, through each step's points in order, to the end
        // point. A missing endpoint only shortens the line.
        if (startPoint != null) {
            line.add(startPoint);
        }
        if (steps != null) {
            for (DriveStep step : steps) {
                List<LatLonPoint> points = step.getPolyline();
                if (points == null || points.isEmpty()) {
                    continue;
                }
                // One node marker goes at the first point of each non-empty step; a step without
                // points adds neither a marker nor line points.
                if (nodeIconVisible) {
                    addMarker(new MarkerOptions().position(toLatLng(points.get(0))));
                }
                for (LatLonPoint point : points) {
                    line.add(toLatLng(point));
                }
            }
        }
        if (endPoint != null) {
            line.add(endPoint);
        }
        if (visible) {
            addPolyline(line);
        }
        // Endpoint markers need both points; with only one, neither is placed.
        if (startPoint != null && endPoint != null) {
            addEndpointMarkers();
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                // Through markers are added directly so they can also be kept in throughMarkers,
                // which setThroughIconVisible toggles later.
                Marker marker = map.addMarker(new MarkerOptions().position(toLatLng(point))
                        .icon(getWaypointIcon()));
                if (marker != null) {
                    // Shown only when the overlay and the through icons are both visible.
                    marker.setVisible(visible && throughIconVisible);
                    throughMarkers.add(marker);
                    markers.add(marker);
                }
            }
        }
        // Hides everything added above, node markers included. The line needs no hiding because it
        // was never added.
        if (!visible) {
            for (Marker marker : markers) {
                marker.setVisible(false);
            }
            if (startMarker != null) startMarker.setVisible(false);
            if (endMarker != null) endMarker.setVisible(false);
        }
        if (autoFit) {
            zoomToFit();
        }
    }

    /**
     * Empties the local lists as well, so a later setThroughIconVisible finds no stale markers.
     */
    public void removeFromMap() {
        clear();
        markers.clear();
        polylines.clear();
        throughMarkers.clear();
        startMarker = null;
        endMarker = null;
    }

    public void remove() {
        removeFromMap();
    }

    public void zoomToSpan() {
        zoomToFit();
    }

    public void zoomToRoute() {
        zoomToFit();
    }

    /**
     * Takes effect on the next addToMap; markers already on the map keep their state.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setNodeIconVisible(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setThroughIconVisible(boolean visible) {
        this.throughIconVisible = visible;
        // Applies at once to through markers already added; node markers are not affected.
        for (Marker marker : throughMarkers) {
            marker.setVisible(this.visible && visible);
        }
    }

    // The route carries no traffic data to colour the line by, so it is drawn in one colour
    // either way.
    public void setColorfulLine(boolean colorful) {
    }

    // whether addToMap fits the camera to the route by itself
    public void setZoomToBounds(boolean zoom) {
        this.autoFit = zoom;
    }

    // the through-point icon; screens name this hook getWaypointIcon, getWayIcon or getPassIcon
    @Override
    protected BitmapDescriptor getWaypointIcon() {
        return getWayIcon();
    }

    protected BitmapDescriptor getWayIcon() {
        return getPassIcon();
    }

    protected BitmapDescriptor getPassIcon() {
        return super.getWaypointIcon();
    }
}
