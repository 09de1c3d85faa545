/*
 * Keeps one car trip as an immutable record, built through the ten-argument constructor and read
 * through getters; being Serializable lets it be written as a serialized object.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * One car trip in the trip records.
 */
public class RouteBean implements Serializable {
    /**
     * Every field is a String, including id and typeNum, so comparisons must use equals rather
     * than ==.
     */
    private String id;
    private String route_time;
    private String models;
    private String route_state;
    private String route_start;
    private String route_end;
    private String payment;
    private String coupon;
    private String typeNum;
    private String yyTime; // 预约时间, "0" 或空为即时

    /**
     * The arguments are positional strings with no checks; start and end, or any two neighbouring
     * strings, can be swapped and still compile, so callers must keep this order.
     */
    public RouteBean(String id, String route_time, String models, String route_state, String route_start, String route_end, String payment, String coupon, String typeNum, String yyTime) {
        this.id = id;
        this.route_time = route_time;
        this.models = models;
        this.route_state = route_state;
        this.route_start = route_start;
        this.route_end = route_end;
        this.payment = payment;
        this.coupon = coupon;
        this.typeNum = typeNum;
        this.yyTime = yyTime;
    }

    public String getId() {
        return id;
    }

    public String getRoute_time() {
        return route_time;
    }

    public String getModels() {
        return models;
    }

    public String getRoute_state() {
        return route_state;
    }

    public String getRoute_start() {
        return route_start;
    }

    public String getRoute_end() {
        return route_end;
    }

    public String getPayment() {
        return payment;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getTypeNum() {
        return typeNum;
    }

    public String getYyTime() {
        return yyTime;
    }
}
