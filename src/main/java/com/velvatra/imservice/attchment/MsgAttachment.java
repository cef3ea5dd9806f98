package com.velvatra.imservice.attchment;

/**
 * Content of a non-text message, kept as JSON.
 */
public interface MsgAttachment {
    String toJson(boolean send);
}
