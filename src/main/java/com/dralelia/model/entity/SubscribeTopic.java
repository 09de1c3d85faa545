/*
 * Holds one topic string, set in the constructor; there is no setter, so the topic never changes
 * afterwards.
 */
package com.dralelia.model.entity;

/**
 * Asks the MQTT service to subscribe to a topic.
 */
public class SubscribeTopic {
    private String topic;

    public SubscribeTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }
}
