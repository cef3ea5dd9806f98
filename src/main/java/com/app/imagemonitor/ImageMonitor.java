package com.app.imagemonitor;

/**
 * 图片监控开关：monitoring is on once RegisterActivity has registered it.
 */
public class ImageMonitor {

    private static volatile boolean registered;

    public static boolean isEnabled() {
        return registered;
    }

    public static void setRegistered(boolean isRegistered) {
        registered = isRegistered;
    }
}
