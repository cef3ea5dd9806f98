/*
 * Holds string keys for push-monitoring fields: the push log, monitor time, trace id, platform and
 * business id.
 */
package com.ixrovio.helper.common.push;

/**
 * description : 常数
 */
public class ReceiverConstant {
    public static final String MONITOR_PUSH_LOG_KEY = "monitorPushLog";
    public static final String MONITOR_TIME_KEY = "monitorTime";
    public static final String TRACE_ID_KEY = "traceId";
    public static final String PLATFORM_KEY = "platform";
    public static final String BUSINESS_ID_KEY = "businessId";
}
