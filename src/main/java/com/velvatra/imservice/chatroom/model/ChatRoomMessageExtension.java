package com.velvatra.imservice.chatroom.model;

import java.util.Map;

/**
 * Sender details a chat-room message carries.
 */
public class ChatRoomMessageExtension {
    public String senderNick;
    public String senderAvatar;
    public Map<String, Object> senderExtension;
}
