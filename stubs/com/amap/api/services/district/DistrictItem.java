/*
 * Stand-in for the AMap SDK's district: a name, its adcode and the districts under it.
 */
package com.amap.api.services.district;

import java.util.ArrayList;
import java.util.List;

public final class DistrictItem {
    private final String name;
    private final String adcode;
    private final List<DistrictItem> subDistrict;

    DistrictItem(String name, String adcode, List<DistrictItem> subDistrict) {
        this.name = name;
        this.adcode = adcode;
        this.subDistrict = subDistrict == null ? new ArrayList<DistrictItem>() : subDistrict;
    }

    public String getName() {
        return name;
    }

    public String getAdcode() {
        return adcode;
    }

    public List<DistrictItem> getSubDistrict() {
        return subDistrict;
    }

    @Override
    public String toString() {
        return name + " " + adcode;
    }
}
