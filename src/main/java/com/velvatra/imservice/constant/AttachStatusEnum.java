/*
 * Attachment transfer states with the ints they are stored as.
 */
package com.velvatra.imservice.constant;

/**
 * Transfer state of a message attachment.
 */
public enum AttachStatusEnum {
    def(0), transferring(1), transferred(2), fail(3), cancel(4);

    private final int value;

    AttachStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the five constants in turn; an unknown int such as 9 falls back to def (0).
     */
    public static AttachStatusEnum statusOfValue(int value) {
        for (AttachStatusEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        return def;
    }
}
