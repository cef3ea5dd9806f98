package com.velvatra.imservice.model;

/**
 * What a history request asks for besides the messages.
 */
public class MessageConfig {
    public boolean unread;
    public boolean receipt;
}
