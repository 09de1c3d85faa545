package com.dralelia.model.entity;

/**
 * One input-tip row on the address search screens. neixing tags the screen that built it:
 * "40" the end search, "50" the start search, "60" the common-address screen.
 */
public class AdviceBean {
    private String address; // 条目显示名称
    /**
     * neixing and address are set only in the constructor and have no setters.
     */
    private String neixing;
    private String district; // 条目显示地址
    /**
     * Coordinates are kept as text and are not checked to be numbers.
     */
    private String latitude;
    private String longtitude;

    /**
     * district, latitude and longtitude stay null until their setters run.
     */
    public AdviceBean(String address, String neixing) {
        this.address = address;
        this.neixing = neixing;
    }

    public String getAddress() {
        return address;
    }

    public String getNeixing() {
        return neixing;
    }

    public String getDistrict() {
        return district;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }
}
