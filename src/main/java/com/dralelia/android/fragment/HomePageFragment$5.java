/*
 * Listens for AMap route searches and uses only driving results. The duration of the first
 * returned path, divided by 60, goes to the fragment's countdownView. Ride, walk and bus results
 * are ignored.
 */
package com.dralelia.android.fragment;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

class HomePageFragment$5 implements RouteSearch.OnRouteSearchListener {
    final HomePageFragment fragment;

    HomePageFragment$5(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int code) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int code) {
        // A null result, a null path list or an empty list leaves the countdown as it was; the
        // result code is not checked.
        if(result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            long duration = ((DrivePath)result.getPaths().get(0)).getDuration();
            // The cast happens before the division, so integer division drops the remainder: a
            // duration of 150 sets 2.
            this.fragment.countdownView.setTime((int)duration / 60);
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int code) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int code) {
    }
}
