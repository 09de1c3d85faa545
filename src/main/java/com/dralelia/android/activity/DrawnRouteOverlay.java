/*
 * Route overlay that RouteSearchCallback builds for the first path of each drive route result. It
 * draws the start, end and waypoint markers with this app's own drawables in place of the base
 * overlay's icons. Each getter decodes its drawable again on every call instead of keeping one
 * descriptor.
 */
package com.dralelia.android.activity;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.draratra.taxi95128.R;
import com.dralelia.overlay.RouteOverlay;

import java.util.List;

class DrawnRouteOverlay extends RouteOverlay {
	final RouteSearchCallback owner;

	DrawnRouteOverlay(RouteSearchCallback owner, Context context, AMap amap, DrivePath drivePath,
			LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPointList) {
		super(context, amap, drivePath, start, end, throughPointList);
		this.owner = owner;
	}

	@Override
	protected BitmapDescriptor getStartIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mark_start_inverse);
	}

	@Override
	protected BitmapDescriptor getEndIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.ic_location_on);
	}

	@Override
	protected BitmapDescriptor getWaypointIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.ic_location_start);
	}
}
