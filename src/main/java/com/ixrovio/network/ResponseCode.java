/*
 * Server status codes, plus two predicates that group them. Most are ints compared after
 * ApiSubscriber converts the string code, while the conflict and consumption-limit codes also have
 * string forms for direct string comparison. isLoginRequired accepts four codes and
 * isAccountRestricted accepts seven.
 */
package com.ixrovio.network;

/**
 *
 * 服务返回的CODE
 *
 */
public class ResponseCode {

    /**
     * Package-private, so only classes in this package such as ApiSubscriber can test for it.
     */
    static final int CODE_SUCCESS = 8000;
    public static final int CODE_ALERT = 8002;
    public static final int CODE_POPUP_MESSAGE = 8003;
    public static final int CODE_SILENT_ERROR = 8020;

    public static final int CODE_GENERIC_FAILURE = 9000;
    public static final int CODE_LOGIN_REQUIRED = 9001;
    public static final int CODE_SERVER_BUSY = 9002;
    public static final int CODE_NO_TOAST = 9003;
    public static final int CODE_SESSION_INVALID = 9004;
    public static final int CODE_RATE_LIMITED = 9005;
    public static final int CODE_ACCOUNT_KICKED = 9006;
    public static final int CODE_MAINTENANCE = 9007;
    public static final int CODE_FOLLOW_LIMIT = 8300; // 关注用户数量上限
    /**
     * String form of CODE_CONFLICT, which shouldShowToast compares with TextUtils.equals on the
     * raw code.
     */
    public static final String CODE_CONFLICT_TEXT = "8500";
    public static final int CODE_CONFLICT = 8500;
    public static final String CODE_CONSUMPTION_LIMIT_TEXT = "310002";
    public static final int CODE_LOGIN_TIMEOUT = 41001;
    public static final int CODE_ACCOUNT_CHECK = 41219;
    public static final int CODE_ACCOUNT_FROZEN = 41302;
    public static final int CODE_ACCOUNT_SUSPENDED = 41319;
    public static final int CODE_ACCOUNT_LOCKED = 41320;
    public static final int CODE_AUTH_REQUIRED = 41401;
    public static final int CODE_AUTH_FAILED = 41404;
    public static final int CODE_AUTH_DENIED = 41405;

    /**
     * In ApiSubscriber this code returns early and passes the ext map to the limit handler.
     */
    public static final int CODE_LIMIT_CONSUMPTION = 9011;

    /**
     * 判断服务端要求重新登录
     */
    public static boolean isLoginRequired(int code) {
        // For example, 41001 returns true and 9005 returns false.
        return code == CODE_LOGIN_REQUIRED
                || code == CODE_SESSION_INVALID
                || code == CODE_ACCOUNT_KICKED
                || code == CODE_LOGIN_TIMEOUT;
    }

    /**
     * 判断是否账号不可用
     */
    public static boolean isAccountRestricted(int code) {
        return code == CODE_ACCOUNT_CHECK
                || code == CODE_ACCOUNT_FROZEN
                || code == CODE_ACCOUNT_SUSPENDED
                || code == CODE_ACCOUNT_LOCKED
                || code == CODE_AUTH_REQUIRED
                || code == CODE_AUTH_FAILED
                || code == CODE_AUTH_DENIED;
    }
}
