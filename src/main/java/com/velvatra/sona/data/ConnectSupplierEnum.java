package com.velvatra.sona.data;

/**
 * Who carries a room's message connection; value is the name the server uses.
 */
public enum ConnectSupplierEnum {
    NETEASE("NETEASE"), MERCURY("MERCURY");

    private final String value;

    ConnectSupplierEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
