/*
 * Stand-in for Baidu trace's OnEntityListener: the answers to entity requests. Each callback does
 * nothing unless the app overrides it; the stand-in client calls them on the main looper.
 */
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public abstract class OnEntityListener {

    public void onReceiveLocation(TraceLocation location) {
    }

    public void onAddEntityCallback(AddEntityResponse response) {
    }

    public void onEntityListCallback(EntityListResponse response) {
    }

    public void onPolygonSearchCallback(PolygonSearchResponse response) {
    }

    public void onDeleteEntityCallback(DeleteEntityResponse response) {
    }

    public void onSearchEntityCallback(SearchResponse response) {
    }

    public void onUpdateEntityCallback(UpdateEntityResponse response) {
    }

    public void onAroundSearchCallback(AroundSearchResponse response) {
    }

    public void onBoundSearchCallback(BoundSearchResponse response) {
    }

    public void onDistrictSearchCallback(DistrictSearchResponse response) {
    }
}
