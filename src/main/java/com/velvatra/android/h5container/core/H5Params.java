/*
 * Constant names and values shared by the container, mostly option keys such as yppHideNavBar,
 * yppDisableBack and yppPullToRefreshEnabled, plus the url= prefix and a string zero.
 */
package com.velvatra.android.h5container.core;

public interface H5Params {

    String URL_PARAM_PREFIX = "url=";

    int FLAG_BITS = 4;

    String LOADING_ARGS_KEY = "_loadingArgs_";

    String KEY_SUPPORT_SCALE = "supportScale";

    String KEY_ICON = "icon";
    String KEY_TEXT = "text";
    String KEY_RATE = "rate";
    String KEY_TITLE = "title";

    String KEY_SOURCE = "source";

    String KEY_HIDE_NAV_BAR = "yppHideNavBar";
    String KEY_URL = "url";

    String KEY_DISABLE_BACK = "yppDisableBack";

    String KEY_SUPPORT_PAGE_COMPLETE = "yppSupportPageComplete";

    String KEY_HIDE_STATUS_BAR = "yppHideStatusBar";
    String KEY_FORCE_HIDE_NAV_BAR = "yppForceHideNavBar";
    String KEY_PULL_TO_REFRESH_ENABLED = "yppPullToRefreshEnabled";
    String KEY_LOCAL_LOAD = "localload";

    String VALUE_ZERO = "0";

}
