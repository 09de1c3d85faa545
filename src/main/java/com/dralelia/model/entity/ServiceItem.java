/*
 * Keeps one grid cell, set once in the constructor; it carries both a local resource id and a
 * picture address, and nothing here chooses between them.
 */
package com.dralelia.model.entity;

/**
 * One cell of the city service grid.
 */
public class ServiceItem {
    private String title;
    private int resId;
    private String picUrl;

    public ServiceItem(String title, int resId, String picUrl) {
        this.title = title;
        this.resId = resId;
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
