package com.dralelia.model.entity;

/**
 * One chat line with the driver; type is "send" or "receive".
 */
public class ChatMessage {
    private String content;
    private String type;
    private String time;

    /**
     * All three fields are fixed here, since there are no setters.
     */
    public ChatMessage(String content, String type, String time) {
        this.content = content;
        this.type = type;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
