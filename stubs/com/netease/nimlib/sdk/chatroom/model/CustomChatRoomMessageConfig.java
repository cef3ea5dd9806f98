// Stand-in for NetEase NIM SDK (chatroom.model.CustomChatRoomMessageConfig).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class CustomChatRoomMessageConfig implements Serializable {
    public boolean skipHistory;
}
