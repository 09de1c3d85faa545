/*
 * Stand-in for the AMap SDK's route search (there is no routing server here).
 * calculateDriveRouteAsyn answers with one path: straight lines from the start through the
 * waypoints to the end, its distance the sum of the great-circle lengths (haversine) and its
 * duration that distance at an average city speed of 30 km/h, delivered with code 1000 to the
 * listener on the main looper.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceMaker;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    private static final double CITY_SPEED_M_PER_S = 30 / 3.6;

    /** Calls back with the routes found. */
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    /** The start and end of a route. */
    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** A drive route query: start and end, strategy, waypoints, areas and road to avoid. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query's mode, avoid areas and avoid road are ignored here, while AMap's drive search
     * plans the route by that strategy and those avoidances.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        // The points are copied, since the app reuses and changes its LatLonPoint objects.
        LatLonPoint start = copy(query.fromAndTo.from);
        LatLonPoint end = copy(query.fromAndTo.to);
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(start);
        if (query.passedByPoints != null) {
            for (LatLonPoint p : query.passedByPoints) {
                stops.add(copy(p));
            }
        }
        stops.add(end);
        float distance = 0;
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 1; i < stops.size(); i++) {
            distance += PlaceMaker.distance(stops.get(i - 1), stops.get(i));
            List<LatLonPoint> line = new ArrayList<>();
            line.add(stops.get(i - 1));
            line.add(stops.get(i));
            steps.add(new DriveStep(line));
        }
        long duration = Math.round(distance / CITY_SPEED_M_PER_S);
        List<DrivePath> paths = new ArrayList<>();
        paths.add(new DrivePath(distance, duration, steps));
        final DriveRouteResult result = new DriveRouteResult(paths, start, end);
        final OnRouteSearchListener l = listener;
        PlaceMaker.deliver(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static LatLonPoint copy(LatLonPoint p) {
        return new LatLonPoint(p.getLatitude(), p.getLongitude());
    }
}
