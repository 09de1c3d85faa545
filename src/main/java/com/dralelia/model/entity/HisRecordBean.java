/*
 * Exposes a past search address read-only; with no setters and no explicit constructor, the fields
 * stay 0.0 and null unless something sets them by reflection.
 */
package com.dralelia.model.entity;

/**
 * One address from the search history.
 */
public class HisRecordBean {
    private double lat;
    private double lng;
    private String address;
    private String detAddress;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getDetAddress() {
        return detAddress;
    }
}
