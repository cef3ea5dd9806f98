/*
 * Supplies the monitoring broker endpoints, each built from one shared base plus a fixed path.
 * Every getter picks between two prebuilt forms according to the static useDoubleSlash flag. The
 * plain forms join base and path with one slash, while the alternative base already ends in /, so
 * its forms carry two. The flag starts false, so the plain forms are returned unless it is set.
 */
package com.velvatra.monitor;

public class CatConfig {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_LIMIT = 8;
    private static final String BROKER_BASE_URL = "https://cat-broker.example/broker-service";
    private static final String BROKER_BASE_URL_SLASH = "https://cat-broker.example/broker-service/";
    private static final String CONFIG_PATH = "/api/config?";
    /**
     * Paths ending in ? let callers append query parameters directly, as sendRecords does; the
     * crashlog and metric paths have no ?.
     */
    private static final String COMMAND_BATCH_PATH = "/commandbatch?";
    private static final String SPEED_PATH = "/api/speed?";
    private static final String HIJACK_PATH = "/api/hijack?";
    private static final String CRASHLOG_PATH = "/crashlog";
    private static final String METRIC_PATH = "/api/metric";

    /**
     * Built once when the class loads, since concatenating constants gives constant strings.
     */
    private static final String CONFIG_URL = BROKER_BASE_URL + CONFIG_PATH;
    private static final String CRASHLOG_URL = BROKER_BASE_URL + CRASHLOG_PATH;
    private static final String COMMAND_BATCH_URL = BROKER_BASE_URL + COMMAND_BATCH_PATH;
    private static final String SPEED_URL = BROKER_BASE_URL + SPEED_PATH;
    private static final String HIJACK_URL = BROKER_BASE_URL + HIJACK_PATH;
    private static final String METRIC_URL = BROKER_BASE_URL + METRIC_PATH;
    private static final String CONFIG_URL_DOUBLE_SLASH = BROKER_BASE_URL_SLASH + CONFIG_PATH;
    private static final String CRASHLOG_URL_DOUBLE_SLASH = BROKER_BASE_URL_SLASH + CRASHLOG_PATH;
    private static final String COMMAND_BATCH_URL_DOUBLE_SLASH = BROKER_BASE_URL_SLASH + COMMAND_BATCH_PATH;
    private static final String SPEED_URL_DOUBLE_SLASH = BROKER_BASE_URL_SLASH + SPEED_PATH;
    private static final String HIJACK_URL_DOUBLE_SLASH = BROKER_BASE_URL_SLASH + HIJACK_PATH;
    private static final String METRIC_URL_DOUBLE_SLASH = BROKER_BASE_URL_SLASH + METRIC_PATH;

    /**
     * Read by every getter; switching it changes all endpoints together.
     */
    private static boolean useDoubleSlash = false;

    /***
     * 配置接口地址
     */
    @Deprecated
    static String getConfigUrl() {
        return useDoubleSlash ? CONFIG_URL_DOUBLE_SLASH : CONFIG_URL;
    }

    static String getCrashlogUrl() {
        return useDoubleSlash ? CRASHLOG_URL_DOUBLE_SLASH : CRASHLOG_URL;
    }

    /***
     * 批量上报记录的地址
     */
    static String getCommandBatchUrl() {
        return useDoubleSlash ? COMMAND_BATCH_URL_DOUBLE_SLASH : COMMAND_BATCH_URL;
    }


    /***
     * 测速上报地址
     */
    static String getSpeedUrl() {
        return useDoubleSlash ? SPEED_URL_DOUBLE_SLASH : SPEED_URL;
    }


    static String getHijackUrl() {
        return useDoubleSlash ? HIJACK_URL_DOUBLE_SLASH : HIJACK_URL;
    }


    /***
     * 指标数据上报地址
     */
    static String getMetricUrl() {
        return useDoubleSlash ? METRIC_URL_DOUBLE_SLASH : METRIC_URL;
    }

}
