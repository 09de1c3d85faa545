package com.dralelia.model.entity;

/**
 * Posted when the driver reports a cash payment; carries the raw push message.
 */
public class DriverCashInfoEvent {
    private String driverCashInfo;

    /**
     * The message is stored as given, and null is accepted.
     */
    public DriverCashInfoEvent(String driverCashInfo) {
        this.driverCashInfo = driverCashInfo;
    }
}
