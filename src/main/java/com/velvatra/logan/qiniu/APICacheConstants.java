/*
 * Holds one shared CommonSPService named "apicache" and string constants. The constants are cache
 * keys for tokens by owner and media type, a version key, a city name key, and host constants;
 * QiNiuService takes API_HOST for its @Host annotation.
 */
package com.velvatra.logan.qiniu;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.storage.ICacheService;
import com.velvatra.storage.cache.CommonSPService;

public class APICacheConstants {
    private static final CommonSPService cache;

    static {
        AppMethodBeat.i(12894);
        // Built once in the static initializer when the class is first used; getCache hands out
        // this same instance, typed as ICacheService.
        cache = new CommonSPService("apicache");
        AppMethodBeat.o(12894);
    }

    public static ICacheService getCache() {
        return cache;
    }

    /**
     * Same name as the one passed to CommonSPService above, so the two should stay equal.
     */
    public static final String CACHE_NAME = "apicache";

    public static final String GET_ALL_VERSION_KEY = "GetAllVersion";

    /**
     * 获取对应的七牛token key
     */
    public static final String CONTENT_FILE_TOKEN_KEY = "contentfiletoken";
    public static final String CONTENT_IMAGE_TOKEN_KEY = "contentImageToken";
    public static final String CONTENT_AUDIO_TOKEN_KEY = "contentAudioToken";
    public static final String CONTENT_VIDEO_TOKEN_KEY = "contentVideoToken";
    public static final String USER_IMAGE_TOKEN_KEY = "userImageToken";
    public static final String USER_AUDIO_TOKEN_KEY = "userAudioToken";
    public static final String USER_VIDEO_TOKEN_KEY = "userVideoToken";
    public static final String DUB_IMAGE_TOKEN_KEY = "dubImageToken";
    public static final String DUB_AUDIO_TOKEN_KEY = "dubAudioToken";
    public static final String DUB_VIDEO_TOKEN_KEY = "dubVideoToken";

    public static final String API_HOST = "https://api.service.example";
    public static final String MAT_BROKER_HOST = "https://mat-broker.service.example";

    public static final String CITY_NAME_KEY = "city_name";
}
