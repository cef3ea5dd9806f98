/*
 * Defines the integer codes for storage locations passed as savePath, and the fixed list of
 * business names that CacheManager checks callers against.
 */
package com.velvatra.android.amumu.cache2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 缓存路径类型与业务线配置
 */
public class CacheConfig {

    /**
     * On SDK versions below 21, CacheManager may swap the external codes 3 and 2 for the private
     * codes 1 and 0.
     */
    public static final int PATH_PRIVATE_CACHE = 0;
    public static final int PATH_PRIVATE_FILES = 1;
    public static final int PATH_EXTERNAL_CACHE = 2;
    public static final int PATH_EXTERNAL_FILES = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemPath {

    }


    public static final String AMUMU_CACHE = "AmumuCache";
    public static final String DORIC = "Doric";
    public static final String GAMES = "Games";
    public static final String BX_ORDER = "BxOrder";
    public static final String BX_BASE = "BxBase";
    public static final String YUER_AUDIO = "YuerAudio";
    public static final String YUER_LIVE = "YuerLive";

    /**
     * getBusinessNames returns this array itself, so a caller writing into it changes the list of
     * accepted names.
     */
    private static final String[] BUSINESS_NAMES = {AMUMU_CACHE, DORIC, GAMES, BX_ORDER, BX_BASE, YUER_AUDIO, YUER_LIVE};

    public static String[] getBusinessNames() {
        return BUSINESS_NAMES;
    }

    public @interface BusinessName {

    }

    private String businessName;

}
