// Stand-in for NetEase NIM SDK (chatroom.model.EnterChatRoomData).
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class EnterChatRoomData {
    /**
     * Gives the address of an independent-mode room.
     */
    public interface ChatRoomIndependentCallback {
        java.util.List<String> getChatRoomLinkAddresses(String roomId, String account);
    }

    private final String roomId;
    private String nick;
    private String avatar;
    private Map<String, Object> extension;
    private Map<String, Object> notifyExtension;
    private String appKey;
    private String account;
    private String token;
    private ChatRoomIndependentCallback independentCallback;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public Map<String, Object> getNotifyExtension() {
        return notifyExtension;
    }

    public void setNotifyExtension(Map<String, Object> notifyExtension) {
        this.notifyExtension = notifyExtension;
    }

    public void setIndependentMode(ChatRoomIndependentCallback callback, String account, String token) {
        this.independentCallback = callback;
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }
}
