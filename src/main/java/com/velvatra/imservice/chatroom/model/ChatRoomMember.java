/*
 * Plain data for one chat-room member: account, nick, avatar, numeric member type, online flag and
 * extension.
 */
package com.velvatra.imservice.chatroom.model;

import java.util.Map;

public class ChatRoomMember {
    public String roomId;
    public String account;
    public String nick;
    public String avatar;
    public int memberType;
    public boolean online;
    public Map<String, Object> extension;
}
