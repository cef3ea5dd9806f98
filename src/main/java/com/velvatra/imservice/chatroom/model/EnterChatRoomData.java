/*
 * Data for entering a chat room. The constructor requires the room id; nick, avatar and both
 * extension maps stay null until set.
 */
package com.velvatra.imservice.chatroom.model;

import java.util.Map;

public class EnterChatRoomData {
    public String roomId;
    public String nick;
    public String avatar;
    public Map<String, Object> extension;
    public Map<String, Object> notifyExtension;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }
}
