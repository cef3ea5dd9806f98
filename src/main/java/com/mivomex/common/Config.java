/*
 * Holds app-wide static constants plus one mutable on/off switch, so no instance is ever created.
 * The device id is not stored here; each call asks SmAntiFraud for it.
 */
package com.mivomex.common;

import com.ishumei.smantifraud.SmAntiFraud;

public class Config {

    public static final String packageName = "com.mivomex.xiaoyuzhou";

    public static final String appIdA = "YOUR_APP_KEY_A";
    public static final String appIdB = "YOUR_APP_KEY_B";
    public static final String secretKeyA = "YOUR_APP_SECRET_A";
    public static final String secretKeyB = "YOUR_APP_SECRET_B";

    public static final int pageSize = 100;
    public static final String snapshotParam = "?vframe/jpg/offset/0";

    public static final String httpScheme = "http";
    public static final String httpsScheme = "https";

    public static final String funLikeType = "FUN_LIKE";
    public static final String livingType = "LIVING";

    public static final int pageLimit = 20;

    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static final String qqAppId = "YOUR_QQ_APP_ID";

    /**
     * Starts true. Only setEnabled changes it, and isEnabled reads it back.
     */
    private static boolean enabled = true;

    /**
     * Delegates on every call, so the result is whatever SmAntiFraud reports at that moment.
     */
    public static String getDeviceId() {
        return SmAntiFraud.getDeviceId();
    }

    public static void setEnabled(boolean enabled) {
        Config.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
