/*
 * Adapts a chat-room message from the NIM SDK to the app's IChatRoomMessage interface. The
 * constructor hands the SDK message to MessageImpl, and every chat-room accessor here reads it
 * back through getChatRoomMessage, which downcasts it. ConvertUtils translates the SDK extension
 * and config types to and from the app's own models.
 */
package com.velvatra.nimlib.chatroom;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velvatra.imservice.chatroom.model.ChatRoomMessageExtension;
import com.velvatra.imservice.chatroom.model.CustomChatRoomMessageConfig;
import com.velvatra.imservice.chatroom.model.IChatRoomMessage;
import com.velvatra.nimlib.model.wrapper.MessageImpl;
import com.velvatra.nimlib.utils.ConvertUtils;

public final class ChatRoomMessageImpl extends MessageImpl implements IChatRoomMessage {

    public ChatRoomMessageImpl(ChatRoomMessage message) {
        super(message);
    }

    public ChatRoomMessage getChatRoomMessage() {
        AppMethodBeat.i(2573);

        IMMessage message = getMessage();
        // instanceof is false for null too, so a missing message and a plain IMMessage both end in
        // the null return, and the methods below treat null as having no chat-room data.
        if (message instanceof ChatRoomMessage) {
            AppMethodBeat.o(2573);
            return (ChatRoomMessage) message;
        }
        AppMethodBeat.o(2573);
        return null;
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        AppMethodBeat.i(2575);

        ChatRoomMessage message = getChatRoomMessage();
        if (message == null) {
            AppMethodBeat.o(2575);
            return null;
        }
        ChatRoomMessageExtension extension = ConvertUtils.toExtension(message.getChatRoomMessageExtension());

        AppMethodBeat.o(2575);
        return extension;
    }

    @Override
    public CustomChatRoomMessageConfig getChatRoomConfig() {
        AppMethodBeat.i(2577);

        ChatRoomMessage message = getChatRoomMessage();
        if (message == null) {
            AppMethodBeat.o(2577);
            return null;
        }
        CustomChatRoomMessageConfig config = ConvertUtils.toConfig(message.getChatRoomConfig());

        AppMethodBeat.o(2577);
        return config;
    }

    @Override
    public void setChatRoomConfig(CustomChatRoomMessageConfig config) {
        AppMethodBeat.i(2579);

        ChatRoomMessage message = getChatRoomMessage();
        if (message != null) {
            // The config is converted before it is set on the SDK message; when there is no
            // chat-room message the call is silently dropped.
            message.setChatRoomConfig(ConvertUtils.toNimConfig(config));
        }

        AppMethodBeat.o(2579);
    }

    @Override
    public boolean isHighPriorityMessage() {
        AppMethodBeat.i(2580);

        // Without a chat-room message the method reports false rather than throwing.
        ChatRoomMessage message = getChatRoomMessage();
        if (message != null) {
            boolean highPriorityMessage = message.isHighPriorityMessage();
            AppMethodBeat.o(2580);
            return highPriorityMessage;
        }
        AppMethodBeat.o(2580);
        return false;
    }
}
