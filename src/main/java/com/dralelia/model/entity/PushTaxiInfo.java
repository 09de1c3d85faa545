package com.dralelia.model.entity;

/**
 * Taxi fare pushed by the driver for an order.
 */
public class PushTaxiInfo {
    private String fee;
    /**
     * The order id is an int here, unlike PublishTask's string oid.
     */
    private int oid;

    public PushTaxiInfo(String fee, int oid) {
        this.fee = fee;
        this.oid = oid;
    }

    public String getFee() {
        return fee;
    }

    public int getOid() {
        return oid;
    }
}
