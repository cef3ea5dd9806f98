package com.velvatra.sonalive.data;

/**
 * Result codes of an RTC link.
 */
public enum RtcState {
    SUCCESS(1), ERROR(-1);

    private final int code;

    RtcState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
