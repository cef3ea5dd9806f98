/*
 * Holds the URL schemes and hosts used by the live pages, and builds the week-star and anchor-rich
 * H5 links. Each public getter appends a fixed path to ApiConfig's H5 base URL through buildH5Url.
 * buildH5Url asks getSchemePrefix whether to return the plain H5 address or wrap it inside a
 * webpage-push deep link for the detected host app.
 */
package com.ixrovio.live.pages;

import android.net.Uri;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.utils.CommonUtils;
import com.ixrovio.network.ApiConfig;

public class BiXinLiveApiConfig {

    public static final String bixinScheme = "bixin";

    public static final String yuerScheme = "yuer";

    public static final String xiaoxingqiuScheme = "xiaoxingqiu";

    public static final String apiHost = "https://api.example";

    public static final String webHost = ApiConfig.WEB_HOST;
    public static final String webPath = ApiConfig.WEB_PATH;

    /**
     * H5 页面路径
     */
    static class BANNER_URL {
        public static final String WEEK_STAR_PATH = "/xxq/week-star/index#/";
        public static final String ANCHOR_RICH_PATH = "/xxq/anchor-rich/index#/";
        public static final String RICH_PATH = "/xxq/anchor-rich/index#/rich";
    }

    public static String getWeekStarUrl() {
        AppMethodBeat.i(26545);
        // The H5 address is encoded and appended after the scheme prefix, so in a known app it
        // becomes the url parameter of an in-app webpage push.
        String url = buildH5Url(BANNER_URL.WEEK_STAR_PATH);
        AppMethodBeat.o(26545);
        return url;
    }

    public static String getAnchorRichUrl() {
        AppMethodBeat.i(26546);
        String url = buildH5Url(BANNER_URL.ANCHOR_RICH_PATH);
        AppMethodBeat.o(26546);
        return url;
    }

    public static String getAnchorRichRankUrl() {
        AppMethodBeat.i(26547);
        String url = buildH5Url(BANNER_URL.RICH_PATH);
        AppMethodBeat.o(26547);
        return url;
    }

    /**
     * Example: for WEEK_STAR_PATH with the yuer prefix, the result is that prefix followed by the
     * percent-encoded form of base + "/xxq/week-star/index#/". Uri.encode escapes ':', '/' and
     * '#', so the whole address stays one url parameter value.
     */
    private static String buildH5Url(String path) {
        String schemePrefix = getSchemePrefix();
        String h5Url = ApiConfig.getH5BaseUrl() + path;
        return schemePrefix.isEmpty() ? h5Url : schemePrefix + Uri.encode(h5Url);
    }

    /**
     * The checks run in a fixed order and the first match wins. When none of the three app checks
     * matches, the prefix stays empty and buildH5Url returns the bare H5 URL.
     */
    private static String getSchemePrefix() {
        AppMethodBeat.i(26548);
        String schemePrefix = "";
        final String x_webpage_push_url_replacement = "://webpage/push?yppHideNavBar=1&url=";
        if (CommonUtils.instance.isGaigaiApp()) {
            schemePrefix = bixinScheme + x_webpage_push_url_replacement;
        } else if (CommonUtils.instance.isYuerApp()) {
            schemePrefix = yuerScheme + x_webpage_push_url_replacement;
        } else if (CommonUtils.instance.isMainApp()) {
            schemePrefix = xiaoxingqiuScheme + x_webpage_push_url_replacement;
        }
        AppMethodBeat.o(26548);
        return schemePrefix;
    }
}
