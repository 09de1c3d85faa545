package com.dralelia.model.entity;

/**
 * Posted with the booked time of an order that the server reminds of.
 */
public class ServerAlarmClockBean {
    /**
     * There is no getter, so the time cannot be read back through this class.
     */
    private long alarmClockTime;

    public ServerAlarmClockBean(long alarmClockTime) {
        this.alarmClockTime = alarmClockTime;
    }
}
