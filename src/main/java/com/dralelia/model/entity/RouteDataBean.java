/*
 * Holds one area-car route with its price, filled field by field through setters. Being
 * Serializable lets the whole object travel as an extra, including the fields that have no getter.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * An area-car route: start and end area with its price; passed on as the "bean" extra.
 */
public class RouteDataBean implements Serializable {
    /**
     * As an int, id reads 0 until setId is called.
     */
    private int id;
    private String startAddr;
    private String endAddr;
    /**
     * price and b_price stay strings, and nothing here works out one from the other or from
     * discount.
     */
    private String price;
    private String b_price;
    /**
     * b_price, discount and hint have setters but no getters, so outside serialization or
     * reflection they are write-only.
     */
    private double discount;
    private String hint;

    public String getStartAddr() {
        return startAddr;
    }

    public String getEndAddr() {
        return endAddr;
    }

    public int getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public void setEndAddr(String endAddr) {
        this.endAddr = endAddr;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setB_price(String b_price) {
        this.b_price = b_price;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
