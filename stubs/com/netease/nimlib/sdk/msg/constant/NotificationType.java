// Stand-in for NetEase NIM SDK (msg.constant.NotificationType).
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    undefined, ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomInfoUpdated, ChatRoomClose
}
