/*
 * Creates chat-room messages of each content kind: text, custom attachment, image, audio,
 * location, video, file, tip, robot and an empty one. Every method takes the room id first and
 * returns an IChatRoomMessage. Each WithExtra or WithDisplayName variant differs from its base
 * method only by one more extension string.
 */
package com.velvatra.imservice.chatroom;

import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.chatroom.model.IChatRoomMessage;

import java.io.File;

/**
 * Creates chat-room messages.
 */
public interface IMChatRoomMessageBuilder {
    IChatRoomMessage createTextMessage(String roomId, String content);

    IChatRoomMessage createCustomMessage(String roomId, MsgAttachment attachment);

    IChatRoomMessage createCustomMessageWithExtra(String roomId, MsgAttachment attachment, String extra);

    IChatRoomMessage createImageMessage(String roomId, File file, String displayName);

    /**
     * Same arguments as createImageMessage plus the extension string;
     * createFileMessageWithDisplayName follows the same pattern for files.
     */
    IChatRoomMessage createImageMessageWithDisplayName(String roomId, File file, String displayName, String extension);

    IChatRoomMessage createAudioMessage(String roomId, File file, long duration);

    IChatRoomMessage createAudioMessageWithExtra(String roomId, File file, long duration, String extension);

    IChatRoomMessage createLocationMessage(String roomId, double latitude, double longitude, String address);

    IChatRoomMessage createVideoMessage(String roomId, File file, long duration, int width, int height, String displayName);

    IChatRoomMessage createVideoMessageWithExtra(String roomId, File file, long duration, int width, int height, String displayName, String extension);

    IChatRoomMessage createFileMessage(String roomId, File file, String displayName);

    IChatRoomMessage createFileMessageWithDisplayName(String roomId, File file, String displayName, String extension);

    IChatRoomMessage createTipMessage(String roomId);

    /**
     * Robot message fields: the robot's account, the text content, the question, its type, a
     * request id and an extension.
     */
    IChatRoomMessage createRobotMessage(String roomId, String robotAccount, String content, String robotQuestion, String robotQuestionType, String requestId, String extension);

    IChatRoomMessage createEmptyMessage(String roomId, long time);
}
