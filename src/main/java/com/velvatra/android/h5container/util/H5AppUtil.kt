/*
 * Checks installation by looking the package up in PackageManager. NameNotFoundException means
 * absent, and a null context or empty name gives false.
 */
package com.velvatra.android.h5container.util

import android.content.Context
import android.content.pm.PackageManager

object H5AppUtil {
    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
