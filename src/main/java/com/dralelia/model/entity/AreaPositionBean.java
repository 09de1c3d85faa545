package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * Start place handed to the coach and area-car booking screens as the "areaPosition" extra.
 */
public class AreaPositionBean implements Serializable {
    /**
     * All three fields are null until set. lat and lng are text and are not checked to be numbers.
     */
    private String name;
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
