/*
 * Chat-room message: an IMessage plus sender extension data, its own chat-room config and a
 * high-priority flag.
 */
package com.velvatra.imservice.chatroom.model;

import com.velvatra.imservice.IMessage;

/**
 * A message of a chat room.
 */
public interface IChatRoomMessage extends IMessage {
    ChatRoomMessageExtension getChatRoomMessageExtension();

    CustomChatRoomMessageConfig getChatRoomConfig();

    void setChatRoomConfig(CustomChatRoomMessageConfig config);

    boolean isHighPriorityMessage();
}
