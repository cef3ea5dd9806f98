/*
 * Message send and read states with their stored int codes.
 */
package com.velvatra.imservice.constant;

/**
 * Sending / reading state of a message.
 */
public enum MsgStatusEnum {
    draft(-1), sending(0), success(1), fail(2), read(3), unread(4);

    private final int value;

    MsgStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown code such as 9 comes back as sending rather than null; draft is the only negative
     * code.
     */
    public static MsgStatusEnum statusOfValue(int value) {
        for (MsgStatusEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return sending;
    }
}
