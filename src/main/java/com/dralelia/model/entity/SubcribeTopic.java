package com.dralelia.model.entity;

/**
 * Asks the MQTT service to subscribe to a topic.
 */
public class SubcribeTopic {
    /**
     * The topic is passed through unchanged; null and empty are not checked here.
     */
    private String topic;

    public SubcribeTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }
}
