/*
 * Per-message chat-room settings, holding only the skipHistory flag.
 */
package com.velvatra.imservice.chatroom.model;

public class CustomChatRoomMessageConfig {
    public boolean skipHistory;
}
