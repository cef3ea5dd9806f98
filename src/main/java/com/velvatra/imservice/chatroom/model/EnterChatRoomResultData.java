/*
 * Result of entering a room: its id, the room info and a member record.
 */
package com.velvatra.imservice.chatroom.model;

public class EnterChatRoomResultData {
    public String roomId;
    public ChatRoomInfo roomInfo;
    public ChatRoomMember member;
}
