/*
 * Stand-in for the AMap SDK's district search result: the districts found and the outcome
 * (an AMapException whose code is 1000 for a search that was answered).
 */
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public final class DistrictResult {
    private final ArrayList<DistrictItem> district;
    private final AMapException outcome;

    DistrictResult(ArrayList<DistrictItem> district, AMapException outcome) {
        this.district = district;
        this.outcome = outcome;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }

    public AMapException getAMapException() {
        return outcome;
    }
}
