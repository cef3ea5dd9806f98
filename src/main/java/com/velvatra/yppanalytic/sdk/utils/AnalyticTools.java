package com.velvatra.yppanalytic.sdk.utils;

import android.app.Application;
import android.content.Context;

import com.velvatra.util.base.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * The application the analytics SDK runs in, its network, and the upload encoding.
 */
public class AnalyticTools {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static boolean isNetworkAvailable() {
        return application != null && NetworkUtils.isConnected(application);
    }

    /**
     * "wifi", "2g" … "5g", "mobile", or "" (see NetworkUtils.getNetworkType).
     */
    public static String getNetworkType() {
        return application == null ? "" : NetworkUtils.getNetworkType(application);
    }

    /**
     * The JSON as gzip-compressed UTF-8.
     */
    public static byte[] encodeToBytes(String json) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
