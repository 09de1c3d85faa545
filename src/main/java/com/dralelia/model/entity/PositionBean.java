package com.dralelia.model.entity;

/**
 * One row of the position list: a place with its coordinates. icon picks the row icon:
 * 0 search result, 1 history, 2 hot place.
 */
public class PositionBean {
    public double latitue;
    public double longitude;
    public String title;
    public String name;
    public int icon;

    /**
     * Latitude comes before longitude; swapping them compiles but places the point elsewhere.
     */
    public PositionBean(double latitue, double longitude, String title, String name, int icon) {
        this.latitue = latitue;
        this.longitude = longitude;
        this.title = title;
        this.name = name;
        this.icon = icon;
    }
}
