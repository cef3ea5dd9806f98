package com.velvatra.yppanalytic.sdk.utils;

import com.velvatra.yppanalytic.sdk.bean.AppInfoEntity;

public class Constant {

    public static final String TAG = "YppCustomAnalytic";
    public static final String APP_ID = "19999";
    public static final String PLATFORM_ID = "2001";
    public static final String SOURCE_ID = "1010";

    /**
     * Volatile because it is read from the timer thread and the pool threads. While it stays true,
     * tasks and flushes skip their work.
     */
    public static volatile boolean notInitialized = true;

    public static int MIN_BATCH_SIZE = 20;
    public static int MAX_BATCH_SIZE = 200;
    public static int RETRY_COUNT = 1;
    public static int MAX_RETRY = 5;
    public static float INTERVAL_FACTOR = 0.5f;
    /**
     * Multiplied with INTERVAL_FACTOR: 0.5 × 60000 gives a 30000 ms flush period.
     */
    public static float INTERVAL_BASE_MS = 1000 * 60;
    public static float SAMPLE_FACTOR = 5;
    public static final long CONNECT_TIMEOUT_MS = 10_000L;
    public static final long READ_TIMEOUT_MS = 10_000L;
    public static final String TEST_HOST = "https://test-collector.example";
    public static final String HOST = "https://collector.example";
    public static final String COLLECT_PATH = "burying-point/collect";

    /** 各种应用信息数据 统一管理 每次使用时直接引用属性 */
    public static AppInfoEntity appInfo = AppInfoEntity.Nothing;
    public static String appName = "";
    public static String appVersion = "";
    public static String channel = "";

    /** Records kept in the cache at most. */
    public static int maxCacheCount = 1000;
    /** Share of records that are sent, 0 to 1. */
    public static float sampleRate = 1f;
    /** Seconds in the background after which coming back flushes the cache. */
    public static float threshold = 30;
    /** Milliseconds of a threshold unit. */
    public static final long thresholdUnit = 1000L;
    public static String appKey = "";
    public static String extra = "";
    public static String endpoint = HOST;

}
