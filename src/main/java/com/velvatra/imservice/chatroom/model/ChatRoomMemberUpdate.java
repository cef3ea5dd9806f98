/*
 * Chat-room member fields to update: nick, avatar and extension map.
 */
package com.velvatra.imservice.chatroom.model;

import java.util.Map;

public class ChatRoomMemberUpdate {
    public String nick;
    public String avatar;
    public Map<String, Object> extension;
}
