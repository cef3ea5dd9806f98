package com.velvatra.imservice.attchment;

import com.velvatra.imservice.IMessage;

/**
 * Turns a custom message's JSON into its attachment; filter tells whether a message is skipped.
 */
public interface MsgAttachmentParser {
    MsgAttachment parse(String content);

    boolean filter(IMessage message);
}
