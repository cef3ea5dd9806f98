// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.NIMClient): the entry point. Services are
// the in-memory ones of NimStandIn.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private NIMClient() {
    }

    /**
     * This stub ignores the context and options and, given an account and token, logs in at once
     * without contacting any server.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimStandIn.get().init(info);
    }

    public static void config(Context context, LoginInfo info, SDKOptions options) {
        NimStandIn.get().init(info);
    }

    public static void initSDK() {
        NimStandIn.get().init(null);
    }

    public static <T> T getService(Class<T> clazz) {
        return NimStandIn.get().service(clazz);
    }

    public static StatusCode getStatus() {
        return NimStandIn.get().status;
    }

    public static void toggleNotification(boolean on) {
        NimStandIn.get().notificationOn = on;
    }
}
