package com.ixrovio.im.msg.msg;

/**
 * Sending state of a message sent through the app's message API.
 */
public enum MessageStatus {
    sending, success, fail
}
