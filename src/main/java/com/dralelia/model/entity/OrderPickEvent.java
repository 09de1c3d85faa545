package com.dralelia.model.entity;

/**
 * Posted with an order status push; carries the raw JSON text.
 */
public class OrderPickEvent {
    /**
     * Raw JSON text, unparsed; readers must parse it themselves.
     */
    private String result;

    public OrderPickEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
