package com.velvatra.debug.config;

/** The shown state of a debug switch (mock server, image monitor). */
public enum MockStatus {
    OPEN("open"), CLOSE("close");

    private final String value;

    MockStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
