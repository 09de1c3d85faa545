/*
 * Holds one emergency contact as two plain strings, filled through the setters and read back
 * through the getters, with no checks or defaults beyond null.
 */
package com.dralelia.model.entity;

/**
 * An emergency contact of the passenger.
 */
public class EmergencyContact {
    private String name;
    private String phoneNum;

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
