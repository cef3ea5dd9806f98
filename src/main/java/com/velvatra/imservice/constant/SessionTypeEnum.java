/*
 * Session kinds with their int codes.
 */
package com.velvatra.imservice.constant;

/**
 * Kind of IM session a message or contact belongs to.
 */
public enum SessionTypeEnum {
    /**
     * ChatRoom (10000) is declared after System (10001), so declaration order differs from code
     * order.
     */
    None(-1), P2P(0), Team(1), System(10001), ChatRoom(10000);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to P2P rather than None, so 5 is read as a P2P session.
     */
    public static SessionTypeEnum typeOfValue(int value) {
        for (SessionTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return P2P;
    }
}
