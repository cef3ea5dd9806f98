package com.velvatra.imservice.constant;

/**
 * Login / connection state of the IM account.
 */
public enum StatusCodeEnum {
    INVALID(0), UNLOGIN(1), NET_BROKEN(2), CONNECTING(3), LOGINING(4), SYNCING(5), LOGINED(6),
    KICKOUT(7), KICK_BY_OTHER_CLIENT(8), FORBIDDEN(9), VER_ERROR(10), PWD_ERROR(11);

    private final int value;

    StatusCodeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * States after which the SDK does not log in again by itself.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN
                || this == VER_ERROR || this == PWD_ERROR;
    }

    public static StatusCodeEnum statusOfValue(int value) {
        for (StatusCodeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return INVALID;
    }
}
