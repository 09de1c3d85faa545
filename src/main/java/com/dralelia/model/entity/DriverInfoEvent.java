package com.dralelia.model.entity;

/**
 * Posted with a driver status push or reply; carries the raw JSON text, which subscribers parse.
 */
public class DriverInfoEvent {
    private String driverInfo;

    /**
     * The text is stored unparsed and null is accepted, so subscribers must check it before
     * parsing.
     */
    public DriverInfoEvent(String driverInfo) {
        this.driverInfo = driverInfo;
    }

    public String getDriverInfo() {
        return driverInfo;
    }
}
