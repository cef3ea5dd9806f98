/*
 * Hands logout to another installed app: startLogout checks that FISH_EAR_PACKAGE is installed,
 * then launches LOGOUT_ACTION for a result. A missing install or a failed launch ends in a toast
 * instead.
 */
package com.ixrovio.helperuser.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.velvatra.lux.widget.toast.LuxToast

object ScreenUtils {
    private const val FISH_EAR_PACKAGE = "com.mivomex.xiaoyuzhou"

    private const val LOGOUT_ACTION = "com.ixrovio.login.outlogin"
    /**
     * Public so a caller can match this code in its activity result callback.
     */
    const val LOGOUT_REQUEST_CODE = 1001

    fun startLogout(context: Activity) {
        if (isPackageInstalled(context, FISH_EAR_PACKAGE)) {
            try {
                // The extra carries the same application id used on the API services.
                context.startActivityForResult(Intent(LOGOUT_ACTION).apply {
                    putExtra("bundleId", "com.ixrovio.helper")
                }, LOGOUT_REQUEST_CODE)
            } catch (e: Exception) {
                // Reached when the launch throws, for example when nothing handles the action; the
                // toast asks the user to upgrade.
                LuxToast.show("请升级鱼耳直播")
            }
        } else {
            LuxToast.show("未安装鱼耳直播，无法登录")
        }
    }

    /**
     * 判断app是否安装
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        // Flag 0 requests no extra package details, because only names are compared.
        val mainPackageList = packageManager.getInstalledPackages(0)
        mainPackageList.forEach {
            // Comparison ignores case, and the scan stops at the first match.
            if (it.packageName.equals(packageName, true)) return true
        }
        return false
    }
}
