package com.velvatra.util.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.velvatra.commonlib.utils.CommonModule;

/**
 * Build environment of the running app, read from its ApplicationInfo (false before CommonModule.init).
 */
public class EnvUtil {

    public static boolean isDebug() {
        Application app = CommonModule.getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A test build is a debuggable one.
     */
    public static boolean isTest() {
        return isDebug();
    }
}
