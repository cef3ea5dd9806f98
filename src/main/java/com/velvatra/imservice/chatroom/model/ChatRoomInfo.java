/*
 * Mutable data holder describing a chat room, including its online user count and extension map.
 */
package com.velvatra.imservice.chatroom.model;

import java.util.Map;

public class ChatRoomInfo {
    public String roomId;
    public String name;
    public String announcement;
    public String creator;
    public int onlineUserCount;
    public Map<String, Object> extension;
}
