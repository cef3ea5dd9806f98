/*
 * Tells the helper app apart from other builds by comparing the running package name with a known
 * package name.
 */
package com.ixrovio.login.utils

import android.text.TextUtils
import com.velvatra.util.base.AppUtil

object PackageUtils {

    const val yangglePackageName = "com.mivomex.xiaoyuzhou"

    const val helperPackageName = "com.ixrovio.helper"

    fun isHelperApp(): Boolean {
        return isCurrentPackage(helperPackageName)
    }

    /**
     * TextUtils.equals accepts null, so a null current package name gives false instead of
     * throwing.
     */
    private fun isCurrentPackage(packageName: String): Boolean {
        return if (TextUtils.equals(AppUtil.getAppPackageName(), packageName)) {
            true
        } else false
    }
}
