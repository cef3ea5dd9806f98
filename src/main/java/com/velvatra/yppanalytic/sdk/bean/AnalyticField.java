package com.velvatra.yppanalytic.sdk.bean;

/**
 * The keys under which record params are stored and read back into AnalyticBean.
 */
public enum AnalyticField {
    APP_ID("app_id"),
    APP_NAME("app_name"),
    LOCAL_TIME("local_time"),
    LOCAL_TIMESTAMP("local_timestamp"),
    EVENT_ID("event_id"),
    PAGE("page"),
    PAGEID("pageId"),
    ELEMENTID("elementId"),
    ARG1("arg1"),
    ARG2("arg2"),
    ARG3("arg3"),
    ARGS("args");

    public final String value;

    AnalyticField(String value) {
        this.value = value;
    }
}
