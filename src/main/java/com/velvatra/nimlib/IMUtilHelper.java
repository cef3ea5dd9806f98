package com.velvatra.nimlib;

import android.app.Activity;
import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.nimlib.utils.Preferences;

/**
 * What IMUtil starts the IM SDK with: the saved account and token, and the SDK options.
 */
public abstract class IMUtilHelper {

    private static String appKey;

    /**
     * The account and token saved by the last login, or null when there are none (the SDK then
     * starts logged out).
     */
    protected static LoginInfo buildLoginInfo(String key) {
        appKey = key;
        Context appContext = EnvironmentService.getInstance().getContext();
        String account = Preferences.getAccount(appContext);
        String token = Preferences.getToken(appContext);
        if (account == null || token == null) {
            return null;
        }
        return new LoginInfo(account, token);
    }

    protected static SDKOptions buildSdkOptions(Context context, String aPush,
                                                Class<? extends Activity> mentionedActivityClass,
                                                int notifyIcon, boolean ignoreNotifyContent) {
        SDKOptions options = new SDKOptions();
        options.appKey = appKey;
        options.sdkStorageRootPath = context.getCacheDir() + "/nim";
        options.preloadAttach = true;
        return options;
    }
}
