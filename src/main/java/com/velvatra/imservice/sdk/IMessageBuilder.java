/*
 * Creates outgoing messages for a session given by id and type. It covers text, image file, custom
 * attachment and tip messages, and each method returns an IMessage.
 */
package com.velvatra.imservice.sdk;

import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.constant.SessionTypeEnum;

import java.io.File;

/**
 * Creates messages to send to a session.
 */
public interface IMessageBuilder {
    IMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text);

    IMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName);

    IMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment);

    IMessage createTipMessage(String sessionId, SessionTypeEnum sessionType);
}
