/*
 * Package and version lookups that forward to the common module. There is also an installed-app
 * check that asks the PackageManager for a package's info.
 */
package com.velvatra.util.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velvatra.commonlib.utils.CommonModule;

/**
 * The app's package and version, and whether other apps are installed.
 */
public class AppUtil {

    public static String getPackageName() {
        return CommonModule.getApplication().getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    public static String getVersionName() {
        return com.velvatra.commonlib.utils.app.AppUtil.getVersionName();
    }

    public static int getVersionCode() {
        return com.velvatra.commonlib.utils.app.AppUtil.getVersionCode();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Throws NameNotFoundException when the package is not found; flags 0 request no extra
            // info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAlipayInstalled(Context context) {
        // Checks one fixed package name through isAppInstalled.
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }
}
