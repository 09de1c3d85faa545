package com.dralelia.model.entity;

/**
 * A tagged signal, e.g. "BusOrderRefresh" to reload the coach orders.
 */
public class EventBusInfoBean {
    private String tag;

    /**
     * The tag is fixed here with no setter. Its exact spelling and case are all that tell signals
     * apart.
     */
    public EventBusInfoBean(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
