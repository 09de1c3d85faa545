/*
 * Stand-in for the AMap SDK's district: a name, its adcode, its centre and the districts under it.
 */
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one district. A null list of sub-districts is replaced by an empty list, so getSubDistrict
 * never returns null.
 */
public final class DistrictItem {
    private final String name;
    private final String adcode;
    private final LatLonPoint center;
    private final List<DistrictItem> subDistrict;

    DistrictItem(String name, String adcode, LatLonPoint center, List<DistrictItem> subDistrict) {
        this.name = name;
        this.adcode = adcode;
        this.center = center;
        this.subDistrict = subDistrict == null ? new ArrayList<DistrictItem>() : subDistrict;
    }

    public String getName() {
        return name;
    }

    public String getAdcode() {
        return adcode;
    }

    public LatLonPoint getCenter() {
        return center;
    }

    public List<DistrictItem> getSubDistrict() {
        return subDistrict;
    }

    @Override
    public String toString() {
        return name + " " + adcode;
    }
}
