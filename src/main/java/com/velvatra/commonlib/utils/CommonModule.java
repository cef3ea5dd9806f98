/*
 * Holds the application object and the debug flag in static fields for global lookup. Until init
 * runs, the getters return null and false.
 */
package com.velvatra.commonlib.utils;

import android.app.Application;

/**
 * 公共的module，主要做一些全局的初始化标识工作
 */
public class CommonModule {

    /**
     * 主工程的application
     */
    private static Application application;

    /**
     * 当前是否是debug模式
     */
    private static boolean debuggable;

    /**
     * Later calls overwrite both values.
     */
    public static void init(Application context, boolean debuggable) {
        CommonModule.application = context;
        CommonModule.debuggable = debuggable;
    }

    /**
     * @return 主工程的application
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * @return 当前是否是debug模式
     */
    public static boolean isDebuggable() {
        return debuggable;
    }
}
