/*
 * Builds the values of the common request headers.
 */
package com.elralix.net.retrofit;

import android.os.Build;

import com.elralix.net.ApiServiceManager;

/**
 * The common request headers.
 */
public class HeaderConfig {

    /**
     * Built once at class load from the OS release and the device maker and model.
     */
    public static final String UA = "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";

    public static String getUDID() {
        BaseApiConfig config = ApiServiceManager.getInstance().getConfig();
        // Null without a config, and the header interceptor then omits the header.
        return config == null ? null : config.getUDID();
    }
}
