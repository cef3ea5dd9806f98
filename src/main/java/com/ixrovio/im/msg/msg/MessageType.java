package com.ixrovio.im.msg.msg;

/**
 * Type of a message sent through the app's message API; value is the code the API takes.
 */
public enum MessageType {
    undef(-1), text(0), image(1), custom(100);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
