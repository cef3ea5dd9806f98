/*
 * Shared string keys for the H5 container: action names a page passes to the bridge's call
 * function, parameter and result keys, event names, error codes with their messages, and the
 * prefix that carries bridge messages. Several action names here are also keys of the MAP in
 * BridgeUtil.bridgeScript, which renames them before the message leaves the page.
 */
package com.velvatra.android.h5container.common;

public class H5Constant {

    public static final String STATUS_LIGHT = "light";
    public static final String STATUS_DARK = "dark";

    /**
     * saveImage is renamed by the bridge script's MAP to image_saveToAlbum before sending;
     * openImageMemos has no MAP entry and is sent unchanged.
     */
    public static final String ACTION_SAVE_IMAGE = "saveImage";
    public static final String ACTION_OPEN_IMAGE_MEMOS = "openImageMemos";
    /**
     * The bridge script sends this as audio_simpleRecord.
     */
    public static final String ACTION_OPEN_AUDIO_MEMOS = "openAudioMemos";

    public static final String EVENT_RIGHT_BUTTON_CLICK = "rightButtonClick";

    /**
     * Both share actions are in the bridge MAP and are sent as share_setOptions and
     * share_openSharePicker.
     */
    public static final String ACTION_SET_SHARE_OPTIONS = "setShareOptions";
    public static final String ACTION_OPEN_SHARE_PICKER = "openSharePicker";

    public static final String KEY_TITLE = "title";
    public static final String KEY_DESC = "desc";
    public static final String KEY_LINK = "link";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_WEAPP = "weapp";

    /**
     * The bridge script sends this as device_getDeviceInfo.
     */
    public static final String ACTION_GET_DEVICE_INFO = "getDeviceInfo";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_OS = "os";
    public static final String KEY_VERSION = "version";
    public static final String KEY_STATUSBAR_HEIGHT = "statusbarHeight";
    public static final String KEY_NAVBAR_HEIGHT = "navbarHeight";

    /**
     * The bridge script renames setWebviewDisplayType to ui_setDisplayType, the value of the next
     * constant, so a message that went through call carries the latter.
     */
    public static final String ACTION_SET_WEBVIEW_DISPLAY_TYPE = "setWebviewDisplayType";

    public static final String ACTION_UI_SET_DISPLAY_TYPE = "ui_setDisplayType";

    public static final String KEY_ORIENTATION = "orientation";

    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String DISPLAY_FULL_SCREEN = "fullScreen";

    /**
     * getAuthInfo is sent as audio_checkRecordGranted, and issueAuthPicker below as
     * audio_acquireRecordAuth.
     */
    public static final String ACTION_GET_AUTH_INFO = "getAuthInfo";

    public static final String TAG = "YppH5Container";

    public static final String WEB_CONTAINER_KEY =  "WEB_CONTAINER";

    public static final String ERROR_WEBVIEW_INITIAL_FAILURE = "WEBVIEW_INITIAL_FAILURE";
    public static final String ERROR_WEBVIEW_LOAD_FAILURE = "WEBVIEW_LOAD_FAILURE";
    public static final String ERROR_WEBVIEW_RENDER_CRASH = "WEBVIEW_RENDER_CRASH";

    public static final String MSG_WEBVIEW_INIT_FAILED = "webview初始化失败";
    public static final String MSG_WEBVIEW_LOAD_FAILED = "webview加载失败";

    public static final String ERROR_URL_SCOPE_UNKNOWN = "web_url_scope_unknown";
    public static final String ERROR_URL_SCOPE_DISABLE = "web_url_scope_disable";

    public static final String MSG_URL_SCOPE_UNKNOWN = "URL's scope is unknow";
    public static final String MSG_URL_SCOPE_DISABLE = "URL's scope is disable";

    public static final String MSG_WEBVIEW_RENDER_CRASH = "webview渲染crash";

    /**
     * Same value as RECORD_AUDIO_EVENT below.
     */
    public static final String AUDIO_RECORD = "recordAudio";

    /**
     * Boolean flags encoded as the strings "1" and "0".
     */
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    public static final String KEY_KEY = "key";

    public static final String ACTION_ISSUE_AUTH_PICKER = "issueAuthPicker";
    /**
     * 录音
     */
    public static final String RECORD_AUDIO_EVENT = "recordAudio";
    /**
     * 结果
     */
    public static final String RESULT_SUCCESS = "success";

    /**
     * Sent as audio_recordService; checkAudioMode below is sent as audio_checkMode.
     */
    public static final String ACTION_OPEN_AUDIO_MEMOS_HEADLESS = "openAudioMemosInHeadless";

    public static final String ACTION_CHECK_AUDIO_MODE = "checkAudioMode";

    public static final String KEY_RESULT = "result";

    /**
     * ACTION
     */
    public static final String ACTION_ISSUE_NATIVE_REQUEST = "issueNativeRequest";

    /**
     * URL
     */
    public static final String KEY_URL = "url";
    /**
     * METHOD
     */
    public static final String KEY_METHOD = "method";

    /**
     * POST
     */
    public static final String METHOD_POST = "post";

    /**
     * GET
     */
    public static final String METHOD_GET = "get";

    /**
     * PARAMS
     */
    public static final String KEY_PARAMS = "params";

    /**
     * ACTION
     */
    public static final String ACTION_IS_SPECIFIED_APP_INSTALLED = "isSpecifiedAppInstalled";
    /**
     * isSpecifiedAppInstalled and openSpecifiedApp are sent as app_isAppInstalled and app_openApp.
     */
    public static final String ACTION_OPEN_SPECIFIED_APP = "openSpecifiedApp";

    /**
     * KEYS
     */
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_PACKAGES = "packages";
    public static final String KEY_CLASS_NAME = "className";
    public static final String KEY_INSTALLED = "installed";
    public static final String KEY_INSTALLED_LIST = "installedList";

    /**
     * ISSUE_ACTION
     */
    public static final String ACTION_ISSUE_COLLECT_REQUEST = "issueCollectRequest";

    /**
     * KEY_REAL_TIME
     */
    public static final String KEY_REAL_TIME = "realTime";

    public static final String KEY_DATA = "data";

    /**
     * Same prefix the bridge script puts before the URI-encoded JSON it passes to window.prompt,
     * so stripping it leaves only the encoded message.
     */
    public static final String BRIDGE_URL_PREFIX = "bridge://bridge.example?message=";
    public static final String EVENT_ON_REFRESH = "onRefresh";
    public static final String ACTION_WEBVIEW_GO_BACK = "webView_goBack";
    public static final String ACTION_WEBVIEW_DESTROY = "webViewDestroy";
    /**
     * closeWebview, enablePullToRefresh and closeLoading are sent as page_close,
     * ui_enablePullToRefresh and ui_refreshComplete.
     */
    public static final String ACTION_CLOSE_WEBVIEW = "closeWebview";
    public static final String ACTION_ENABLE_PULL_TO_REFRESH = "enablePullToRefresh";
    public static final String ACTION_CLOSE_LOADING = "closeLoading";
    public static final String KEY_ENABLE = "enable";
    /**
     * Same value as DISPLAY_FULL_SCREEN.
     */
    public static final String KEY_FULL_SCREEN = "fullScreen";
    public static final String EVENT_PAGE_INIT = "page_init";
    public static final String EVENT_PAGE_DESTROY = "page_destory";
    public static final String EVENT_PAGE_COMPLETE = "page_complete";
    public static final String EVENT_NATIVE_PAGE_COMPLETE = "native_page_complete";
    public static final String EVENT_PAGE_INJECT_BRIDGE = "page_inject_bridge";
    /**
     * setNavbarType is sent as ui_setNavbarType, while setNavbarRightSlot has no MAP entry and is
     * sent as written.
     */
    public static final String ACTION_SET_NAVBAR_TYPE = "setNavbarType";
    public static final String ACTION_SET_NAVBAR_RIGHT_SLOT = "setNavbarRightSlot";
    public static final String KEY_TYPE = "type";
    public static final String KEY_OPACITY = "opacity";
    public static final String KEY_NAME = "name";
    public static final String KEY_ICON = "icon";
    public static final String KEY_SCHEME = "scheme";
    public static final String VALUE_DEFAULT = "default";
    public static final String VALUE_PURE = "pure";
    public static final String VALUE_HIDE = "hide";
    public static final String KEY_STATUS_BAR_TYPE = "statusBarType";

}
