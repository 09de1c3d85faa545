package com.dralelia.model.entity;

/**
 * One queued publish for an order, by its id; the MQTT service queues it for its publish thread.
 */
public class PublishTask {
    /**
     * The publish thread skips a null or empty oid instead of sending it.
     */
    private String oid;

    public PublishTask(String oid) {
        this.oid = oid;
    }

    public String getOid() {
        return oid;
    }
}
