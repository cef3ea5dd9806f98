/*
 * Message direction with its int code.
 */
package com.velvatra.imservice.constant;

/**
 * Out: sent by this account; In: received.
 */
public enum MsgDirectionEnum {
    Out(0), In(1);

    private final int value;

    MsgDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 0 maps to Out; every other int, such as -1 or 7, maps to In.
     */
    public static MsgDirectionEnum directionOfValue(int value) {
        return value == 0 ? Out : In;
    }
}
