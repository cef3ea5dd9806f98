package com.velvatra.sona.data;

/**
 * Kind of message channel of a room; value is the module name the server uses.
 */
public enum ConnectTypeEnum {
    CHATROOM("CHATROOM"), TEAM("TEAM");

    private final String value;

    ConnectTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
