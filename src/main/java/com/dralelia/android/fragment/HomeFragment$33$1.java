/*
 * Route overlay with fixed start, end and waypoint icons from drawable resources; everything else
 * comes from RouteOverlay. HomeFragment$33 builds it for the drive path it draws and passes null
 * for the point list.
 */
package com.dralelia.android.fragment;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.dralelia.overlay.RouteOverlay;

import java.util.List;

class HomeFragment$33$1 extends RouteOverlay {
    final HomeFragment$33 owner;

    HomeFragment$33$1(HomeFragment$33 owner, Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint target, List points) {
        super(context, map, path, start, target, points);
        this.owner = owner;
    }

    /**
     * Each call builds a new descriptor from the resource instead of reusing one.
     */
    @Override
    protected BitmapDescriptor getStartIcon() {
        return BitmapDescriptorFactory.fromResource(2131231218);
    }

    @Override
    protected BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(2131231161);
    }

    @Override
    protected BitmapDescriptor getWayIcon() {
        return BitmapDescriptorFactory.fromResource(2131231333);
    }
}
