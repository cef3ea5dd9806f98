/*
 * Creates app-level messages through the IM SDK's static MessageBuilder. Each method converts the
 * app session type with ConvertUtils, builds the SDK message and wraps it in a MessageImpl, so the
 * returned IMessage is backed by that SDK object. Custom messages also have their app attachment
 * converted to an SDK attachment first.
 */
package com.velvatra.nimlib.model;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.sdk.IMessageBuilder;
import com.velvatra.nimlib.model.wrapper.MessageImpl;
import com.velvatra.nimlib.utils.ConvertUtils;

import java.io.File;

/**
 * Builds messages through the IM SDK's MessageBuilder.
 */
public class YppMessageBuilder implements IMessageBuilder {

    /**
     * Holds no state, so one shared instance serves all callers.
     */
    private static final YppMessageBuilder INSTANCE = new YppMessageBuilder();

    public static YppMessageBuilder getInstance() {
        return INSTANCE;
    }

    @Override
    public IMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new MessageImpl(MessageBuilder.createTextMessage(sessionId, ConvertUtils.toNimSessionType(sessionType), text));
    }

    @Override
    public IMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return new MessageImpl(MessageBuilder.createImageMessage(sessionId, ConvertUtils.toNimSessionType(sessionType), file, displayName));
    }

    @Override
    public IMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        // The attachment goes through ConvertUtils.toNimAttachment, the same conversion that
        // MessageImpl.setAttachment uses.
        return new MessageImpl(MessageBuilder.createCustomMessage(sessionId, ConvertUtils.toNimSessionType(sessionType),
                ConvertUtils.toNimAttachment(attachment)));
    }

    @Override
    public IMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        // The tip message is created without text. Content can be set afterwards through
        // setContent on the returned message.
        return new MessageImpl(MessageBuilder.createTipMessage(sessionId, ConvertUtils.toNimSessionType(sessionType)));
    }
}
