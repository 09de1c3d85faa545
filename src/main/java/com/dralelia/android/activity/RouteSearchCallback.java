/*
 * Receives AMap route search results for the activity; only drive results are acted on. For a
 * result with at least one path, it removes the previous overlay and builds a DrawnRouteOverlay
 * from the first path, using the result's start and end points. The new overlay is added without
 * node icons and with a single-colour line, and the camera zooms to fit it. A result without
 * paths, and any bus, ride or walk result, changes nothing.
 */
package com.dralelia.android.activity;

import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

class RouteSearchCallback implements RouteSearch.OnRouteSearchListener {
	final BaseMapActivity activity;
	RouteSearchCallback(BaseMapActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	@Override
	public synchronized void onDriveRouteSearched(DriveRouteResult result,
			int errorCode) {
		if (result != null && result.getPaths() != null
				&& result.getPaths().size() > 0) {
			DrivePath drivePath = result.getPaths().get(
					0);

			// Errors while removing the previous overlay are swallowed so that the new route is
			// still drawn.
			try {
				if (activity.routeOverlay != null)
					activity.routeOverlay.removeFromMap();
			} catch (Exception e) {
			}

			LatLonPoint startPos = result.getStartPos();
			LatLonPoint targetPos = result.getTargetPos();

			Log.e("---是否画了线路----", "---是否画了线路---");
			activity.routeOverlay = new DrawnRouteOverlay(
					this, activity.getContext(),
					activity.aMap, drivePath,
					result.getStartPos(), result.getTargetPos(), null);
			activity.routeOverlay.removeFromMap();
			activity.routeOverlay.setNodeIconVisible(false);
			activity.routeOverlay.addToMap();
			activity.routeOverlay.setColorfulLine(false);
			activity.routeOverlay.zoomToSpan();
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}
}
