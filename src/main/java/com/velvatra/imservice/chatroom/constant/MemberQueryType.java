/*
 * Kinds of chat-room member query: NORMAL, GUEST, ONLINE_NORMAL, GUEST_DESC.
 */
package com.velvatra.imservice.chatroom.constant;

public enum MemberQueryType {
    NORMAL, GUEST, ONLINE_NORMAL, GUEST_DESC
}
