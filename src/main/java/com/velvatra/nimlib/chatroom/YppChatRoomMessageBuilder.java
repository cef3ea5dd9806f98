/*
 * Builds chat-room messages for the app through one shared instance. Each create method forwards
 * its arguments unchanged to the matching static factory on the SDK's ChatRoomMessageBuilder. It
 * then passes the resulting ChatRoomMessage to wrapMessage, so every caller gets a
 * ChatRoomMessageImpl behind the IChatRoomMessage interface. Custom messages first wrap the app's
 * MsgAttachment in MsgAttachmentImpl so the SDK receives its own attachment type. Every method
 * brackets its work with AppMethodBeat.i and AppMethodBeat.o, using the same number in both calls.
 */
package com.velvatra.nimlib.chatroom;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.chatroom.IMChatRoomMessageBuilder;
import com.velvatra.imservice.chatroom.model.IChatRoomMessage;
import com.velvatra.nimlib.model.wrapper.MsgAttachmentImpl;

import java.io.File;

public class YppChatRoomMessageBuilder implements IMChatRoomMessageBuilder {

    /**
     * Holder class: the JVM runs this static initializer only on first access to Inner, which
     * getInstance triggers, and class initialization is thread-safe, so exactly one builder is
     * created lazily without locking.
     */
    private static class Inner {
        static final YppChatRoomMessageBuilder INSTANCE;

        static {
            AppMethodBeat.i(2584);
            INSTANCE = new YppChatRoomMessageBuilder();
            AppMethodBeat.o(2584);
        }
    }

    public static YppChatRoomMessageBuilder getInstance() {
        AppMethodBeat.i(2585);
        YppChatRoomMessageBuilder builder = Inner.INSTANCE;
        AppMethodBeat.o(2585);
        return builder;
    }

    /**
     * Private, so getInstance is the only way to obtain a builder.
     */
    private YppChatRoomMessageBuilder() {
    }

    @Override
    public IChatRoomMessage createTextMessage(String roomId, String content) {
        AppMethodBeat.i(2588);

        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content));

        AppMethodBeat.o(2588);
        return message;
    }

    @Override
    public IChatRoomMessage createCustomMessage(String roomId, MsgAttachment attachment) {
        AppMethodBeat.i(2589);

        // A new MsgAttachmentImpl is created around the attachment for each message; unlike
        // createCustomMessageWithExtra, no extra string is passed.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, new MsgAttachmentImpl(attachment)));

        AppMethodBeat.o(2589);
        return message;
    }


    @Override
    public IChatRoomMessage createCustomMessageWithExtra(String roomId, MsgAttachment attachment, String extra) {
        AppMethodBeat.i(2591);

        // Same as createCustomMessage, but also forwards extra as the third SDK argument.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, new MsgAttachmentImpl(attachment), extra));

        AppMethodBeat.o(2591);
        return message;
    }

    @Override
    public IChatRoomMessage createImageMessage(String roomId, File file, String displayName) {
        AppMethodBeat.i(2593);

        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomImageMessage(roomId, file, displayName));

        AppMethodBeat.o(2593);
        return message;
    }

    @Override
    public IChatRoomMessage createImageMessageWithDisplayName(String roomId, File file, String displayName, String extension) {
        AppMethodBeat.i(2595);

        // Differs from createImageMessage only in forwarding extension as a fourth argument; both
        // methods pass displayName.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomImageMessage(roomId, file, displayName, extension));

        AppMethodBeat.o(2595);
        return message;
    }

    @Override
    public IChatRoomMessage createAudioMessage(String roomId, File file, long duration) {
        AppMethodBeat.i(2596);

        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomAudioMessage(roomId, file, duration));

        AppMethodBeat.o(2596);
        return message;
    }

    @Override
    public IChatRoomMessage createAudioMessageWithExtra(String roomId, File file, long duration, String extension) {
        AppMethodBeat.i(2597);

        // The duration is passed through as given with no unit conversion, and extension goes as
        // the fourth argument.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomAudioMessage(roomId, file, duration, extension));

        AppMethodBeat.o(2597);
        return message;
    }

    @Override
    public IChatRoomMessage createLocationMessage(String roomId, double latitude, double longitude, String address) {
        AppMethodBeat.i(2599);

        // Latitude, longitude and address go straight to the SDK; no range check happens here.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomLocationMessage(roomId, latitude, longitude, address));

        AppMethodBeat.o(2599);
        return message;
    }

    @Override
    public IChatRoomMessage createVideoMessage(String roomId, File file, long duration, int width, int height, String displayName) {
        AppMethodBeat.i(2601);

        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomVideoMessage(roomId, file, duration, width, height, displayName));

        AppMethodBeat.o(2601);
        return message;
    }


    @Override
    public IChatRoomMessage createVideoMessageWithExtra(String roomId, File file, long duration, int width, int height, String displayName, String extension) {
        AppMethodBeat.i(2602);

        // Forwards every argument in the order it arrives, with extension last.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomVideoMessage(roomId, file, duration, width, height, displayName, extension));

        AppMethodBeat.o(2602);
        return message;
    }

    @Override
    public IChatRoomMessage createFileMessage(String roomId, File file, String displayName) {
        AppMethodBeat.i(2604);

        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomFileMessage(roomId, file, displayName));

        AppMethodBeat.o(2604);
        return message;
    }

    @Override
    public IChatRoomMessage createFileMessageWithDisplayName(String roomId, File file, String displayName, String extension) {
        AppMethodBeat.i(2605);

        // Like createFileMessage, plus extension forwarded last.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createChatRoomFileMessage(roomId, file, displayName, extension));

        AppMethodBeat.o(2605);
        return message;
    }

    @Override
    public IChatRoomMessage createTipMessage(String roomId) {
        AppMethodBeat.i(2606);

        // Only the room id is forwarded to the SDK factory.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createTipMessage(roomId));

        AppMethodBeat.o(2606);
        return message;
    }

    @Override
    public IChatRoomMessage createRobotMessage(String roomId, String robotAccount, String content, String robotQuestion, String robotQuestionType, String requestId, String extension) {
        AppMethodBeat.i(2608);

        // Seven string arguments are forwarded by position, so the compiler will not catch two of
        // them swapped at a call site.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createRobotMessage(roomId, robotAccount, content, robotQuestion, robotQuestionType, requestId, extension));

        AppMethodBeat.o(2608);
        return message;
    }

    @Override
    public IChatRoomMessage createEmptyMessage(String roomId, long time) {
        AppMethodBeat.i(2610);

        // time is forwarded unchanged to the SDK's empty-message factory.
        IChatRoomMessage message = wrapMessage(ChatRoomMessageBuilder.createEmptyChatRoomMessage(roomId, time));

        AppMethodBeat.o(2610);
        return message;
    }

    /**
     * Makes a fresh ChatRoomMessageImpl on each call, so wrapping the same SDK message twice
     * yields two distinct wrapper objects.
     */
    private static IChatRoomMessage wrapMessage(ChatRoomMessage message) {
        AppMethodBeat.i(2611);

        ChatRoomMessageImpl impl = new ChatRoomMessageImpl(message);

        AppMethodBeat.o(2611);
        return impl;
    }
}
