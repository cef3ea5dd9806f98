// Stand-in for NetEase NIM SDK (chatroom.ChatRoomMessageBuilder): creates chat-room messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

public final class ChatRoomMessageBuilder {
    private ChatRoomMessageBuilder() {
    }

    private static NimStandIn.RoomMsg of(String roomId, MsgTypeEnum type) {
        return new NimStandIn.RoomMsg(roomId, type);
    }

    private static NimStandIn.RoomMsg file(String roomId, MsgTypeEnum type, FileAttachment a, File file, String displayName) {
        a.setPath(file.getPath());
        a.setSize(file.length());
        a.setDisplayName(displayName);
        NimStandIn.RoomMsg m = of(roomId, type);
        m.setAttachment(a);
        return m;
    }

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        NimStandIn.RoomMsg m = of(roomId, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        NimStandIn.RoomMsg m = of(roomId, MsgTypeEnum.custom);
        m.setAttachment(attachment);
        return m;
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment, String extra) {
        return createChatRoomCustomMessage(roomId, attachment);
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
        return file(roomId, MsgTypeEnum.image, new ImageAttachment(), file, displayName);
    }

    public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName, String extra) {
        return createChatRoomImageMessage(roomId, file, displayName);
    }

    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration) {
        AudioAttachment a = new AudioAttachment();
        a.setDuration(duration);
        return file(roomId, MsgTypeEnum.audio, a, file, file.getName());
    }

    public static ChatRoomMessage createChatRoomAudioMessage(String roomId, File file, long duration, String extra) {
        return createChatRoomAudioMessage(roomId, file, duration);
    }

    public static ChatRoomMessage createChatRoomLocationMessage(String roomId, double lat, double lng, String address) {
        LocationAttachment a = new LocationAttachment();
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setAddress(address);
        NimStandIn.RoomMsg m = of(roomId, MsgTypeEnum.location);
        m.setAttachment(a);
        return m;
    }

    /**
     * Duration, width and height are ignored here and a plain FileAttachment is built, unlike the
     * SDK, which builds a VideoAttachment that holds them.
     */
    public static ChatRoomMessage createChatRoomVideoMessage(String roomId, File file, long duration, int width, int height, String displayName) {
        return file(roomId, MsgTypeEnum.video, new FileAttachment(), file, displayName);
    }

    public static ChatRoomMessage createChatRoomVideoMessage(String roomId, File file, long duration, int width, int height, String displayName, String extra) {
        return createChatRoomVideoMessage(roomId, file, duration, width, height, displayName);
    }

    public static ChatRoomMessage createChatRoomFileMessage(String roomId, File file, String displayName) {
        return file(roomId, MsgTypeEnum.file, new FileAttachment(), file, displayName);
    }

    public static ChatRoomMessage createChatRoomFileMessage(String roomId, File file, String displayName, String extra) {
        return createChatRoomFileMessage(roomId, file, displayName);
    }

    public static ChatRoomMessage createTipMessage(String roomId) {
        return of(roomId, MsgTypeEnum.tip);
    }

    /**
     * Only the text is kept here; the robot account, type, content, target and params are ignored,
     * unlike the SDK, which puts them in a robot attachment.
     */
    public static ChatRoomMessage createRobotMessage(String roomId, String robotAccount, String text, String type, String content, String target, String params) {
        NimStandIn.RoomMsg m = of(roomId, MsgTypeEnum.robot);
        m.setContent(text);
        return m;
    }

    public static ChatRoomMessage createEmptyChatRoomMessage(String roomId, long time) {
        NimStandIn.RoomMsg m = of(roomId, MsgTypeEnum.undef);
        m.setTime(time);
        return m;
    }
}
