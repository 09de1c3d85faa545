/*
 * Declares only an empty no-argument constructor and carries no data.
 */
package com.dralelia.model.entity;

public class ChatMessageEvent {

    public ChatMessageEvent( ) {
    }
}
