package com.velvatra.sonalive.data;

/**
 * Result codes of an RTC link, reported and compared as strings.
 */
public enum RtcState {
    SUCCESS("1"), ERROR("-1");

    private final String code;

    RtcState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
