/*
 * One reported position, with an integer index that RouteAnimator compares against MarkerGroup
 * indexes to decide which driver's marker the position belongs to.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;

public class RoutePoint {
    final MapFragment fragment;
    private int index;
    private LatLng position;


    public RoutePoint(MapFragment fragment){
        this.fragment = fragment;
    }

    public int getIndex(){
        return index;
    }
    public void setIndex(int index){
        this.index = index;
    }

    public void setPosition(LatLng position){
        this.position = position;
    }

    public LatLng getPosition(){
        return position;
    }
}
