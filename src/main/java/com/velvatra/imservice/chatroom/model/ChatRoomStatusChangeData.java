/*
 * Immutable pair of a StatusCodeEnum status and the id of the chat room it belongs to.
 */
package com.velvatra.imservice.chatroom.model;

import com.velvatra.imservice.constant.StatusCodeEnum;

public class ChatRoomStatusChangeData {
    public final StatusCodeEnum status;
    public final String roomId;

    public ChatRoomStatusChangeData(StatusCodeEnum status, String roomId) {
        this.status = status;
        this.roomId = roomId;
    }
}
