package com.velvatra.debug.config;

/** The API environments the debug menu switches between. */
public enum ApiEnv {
    DEV("dev"), UAT("uat"), PRO("pro");

    private final String value;

    ApiEnv(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
