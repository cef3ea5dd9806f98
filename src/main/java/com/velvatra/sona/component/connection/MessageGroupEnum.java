package com.velvatra.sona.component.connection;

/**
 * Group of a room connection message; value is the group name the server sends.
 */
public enum MessageGroupEnum {
    BASIC("BASIC"), ADMIN("ADMIN"), GAME("GAME"), VIDEO("VIDEO"), REWARD("REWARD");

    private final String value;

    MessageGroupEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static MessageGroupEnum of(String value) {
        for (MessageGroupEnum e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        return BASIC;
    }
}
