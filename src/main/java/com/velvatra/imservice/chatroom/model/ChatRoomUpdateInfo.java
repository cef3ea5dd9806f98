/*
 * Chat-room fields to update: name, announcement and an extension map.
 */
package com.velvatra.imservice.chatroom.model;

import java.util.Map;

public class ChatRoomUpdateInfo {
    public String name;
    public String announcement;
    public Map<String, Object> extension;
}
