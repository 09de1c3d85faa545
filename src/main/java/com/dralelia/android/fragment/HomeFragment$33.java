package com.dralelia.android.fragment;

import android.content.Context;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Route-search listener that turns a drive route into distance, duration and a driver marker. It
 * uses only a successful search with at least one path, and only the first path. If needDrawRoute
 * is set and an order record is stored, it draws that path once, replacing the previous overlay.
 * Each successful result recomputes distanceKm and durationMin and redraws the marker with the
 * fare fields captured at construction.
 */
class HomeFragment$33 implements RouteSearch.OnRouteSearchListener {
    final HomeFragment fragment;
    /**
     * Latitude at index 0 and longitude at index 1, used as the marker position.
     */
    final double[] points;
    final String type;
    final String money;
    final String nmoney;
    final String tmoney;
    final String yytime;

    HomeFragment$33(HomeFragment fragment, double[] points, String type, String money, String nmoney, String tmoney, String yytime) {
        this.fragment = fragment;
        this.points = points;
        this.type = type;
        this.money = money;
        this.nmoney = nmoney;
        this.tmoney = tmoney;
        this.yytime = yytime;
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int resultCode) {
        // 1000 is the AMap search success code; failed or empty searches change nothing.
        if (resultCode == 1000 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            DrivePath drivePath = (DrivePath) result.getPaths().get(0);
            if (this.fragment.needDrawRoute) {
                // The flag is cleared before the stored-record check, so a request with no record
                // draws no route, and later results only update the marker.
                this.fragment.needDrawRoute = false;
                if (this.fragment.routeOverlay != null) {
                    this.fragment.routeOverlay.removeFromMap();
                }
                if (this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null) != null) {
                    this.fragment.routeOverlay = new HomeFragment$33$1(this, this.fragment.getActivity(), this.fragment.aMap, drivePath, result.getStartPos(), result.getTargetPos(), null);
                    this.fragment.routeOverlay.setNodeIconVisible(false);
                    this.fragment.routeOverlay.addToMap();
                    this.fragment.routeOverlay.setThroughIconVisible(false);
                    this.fragment.routeOverlay.zoomToSpan();
                    // A failure to raise the bottom panel is ignored so the marker update below
                    // still runs.
                    try {
                        this.fragment.bottomPanel.setToTop();
                    } catch (Exception e) {
                    }
                }
            }
            // Distance is cut to whole meters, then turned into kilometers with up to two
            // decimals: 12346 m gives "12.35", and 500 m formats as ".5", which parseDouble turns
            // back into "0.5"; Locale.US keeps the dot that parseDouble needs.
            double dis = (double) ((int) drivePath.getDistance());
            this.fragment.distanceKm = "" + Double.parseDouble(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(dis / 1000.0d));
            // Integer division of seconds: 150 s gives "2".
            this.fragment.durationMin = "" + ((int) drivePath.getDuration()) / 60;
            HomeFragment homeFragment = this.fragment;
            LatLng latLng = new LatLng(this.points[0], this.points[1]);
            BitmapDescriptor icon = this.fragment.carIcon;
            int lia = 1;
            // A null, empty or "0" type falls back to 1.
            if (!(this.type == null || this.type.equals("") || this.type.equals("0"))) {
                lia = Integer.parseInt(this.type);
            }
            homeFragment.showDriverMarker(latLng, icon, lia, true, this.money, this.nmoney, this.tmoney, this.fragment.distanceKm, this.fragment.durationMin, false, this.yytime);
        }
    }

    /**
     * Only drive routes are requested through this listener, so the other result types are
     * ignored.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int arg1) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
    }
}
