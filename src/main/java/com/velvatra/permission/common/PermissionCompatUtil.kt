/*
 * Stateless helpers that answer whether this app may draw overlays, post notifications or hold a
 * runtime permission. Each picks the platform API by the device's SDK level and falls back to
 * permissive answers on older releases. The methods are independent: callers pass a Context,
 * except isCompatibleWithTargetSdk, which reads the application context from EnvironmentService.
 * Each return path calls AppMethodBeat.o with the same number the method passed to
 * AppMethodBeat.i.
 */
package com.velvatra.permission.common

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.environment.EnvironmentService

/**
 *
 * 权限兼容性工具类
 *
 */
object PermissionCompatUtil {
    init {
        AppMethodBeat.i(15335)
        AppMethodBeat.o(15335)
    }

    /**
     * Always returns false; no field or argument affects it.
     */
    fun isDisabled(): Boolean {
        return false
    }

    // 访问粘贴板
    const val clipboardPermission = "android.permission.READ_CLIPBOARD_IN_BACKGROUND"

    /**
     * Maps the clipboard permission string to a fixed display label; any other permission string
     * is returned as given.
     */
    fun getPermissionLabel(permission: String): String {
        AppMethodBeat.i(15329)
        val label = when (permission) {
            clipboardPermission -> "粘贴板"
            else -> permission
        }

        AppMethodBeat.o(15329)
        return label
    }

    /**
     * Returns false only when the app's targetSdkVersion is 30 or higher, the device is on API 30
     * or higher, and canOpenSettings is false. For example, target 29 on an API 31 device gives
     * true whatever the flag.
     */
    fun isCompatibleWithTargetSdk(canOpenSettings: Boolean): Boolean {
        AppMethodBeat.i(15330)
        if (EnvironmentService.getInstance().context.applicationInfo.targetSdkVersion >= 30 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!canOpenSettings){
                AppMethodBeat.o(15330)
                return false
            }
            AppMethodBeat.o(15330)
            return true
        }
        AppMethodBeat.o(15330)
        return true
    }

    /**
     * Op id passed to checkOp on devices where Settings.canDrawOverlays is unavailable.
     */
    private const val opSystemAlertWindow = 24

    fun canDrawOverlays(context: Context): Boolean {
        AppMethodBeat.i(15331)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val canDraw = Settings.canDrawOverlays(context)
            AppMethodBeat.o(15331)
            return canDraw
        } else {
            val result = checkAppOp(context, opSystemAlertWindow)
            AppMethodBeat.o(15331)
            return result
        }
    }

    /**
     * Calls AppOpsManager.checkOp(op, uid, packageName) by reflection with this process's uid and
     * package, and reports true only for MODE_ALLOWED. Below API 19, or when the lookup or call
     * throws (the stack trace is printed), it returns true.
     */
    private fun checkAppOp(context: Context, op: Int): Boolean {
        AppMethodBeat.i(15332)
        if (Build.VERSION.SDK_INT >= 19) {
            val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
            try {
                val method = AppOpsManager::class.java.getDeclaredMethod(
                    "checkOp",
                    Int::class.java,
                    Int::class.java,
                    String::class.java
                )
                val result = method.invoke(
                    manager, op, Process.myUid(), context.packageName
                ) as Int
                AppMethodBeat.o(15332)
                return result == AppOpsManager.MODE_ALLOWED
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        AppMethodBeat.o(15332)
        return true
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        AppMethodBeat.i(15333)
        val result = NotificationManagerCompat.from(context).areNotificationsEnabled()
        AppMethodBeat.o(15333)
        return result
    }

    fun isPermissionGranted(context: Context?, permission: String): Boolean {
        AppMethodBeat.i(15334)
        // Before API 23 runtime permissions are granted at install, so true is returned without a
        // check; from API 23 on, a null context yields false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppMethodBeat.o(15334)
            return true
        } else {
            val result = context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
            AppMethodBeat.o(15334)
            return result
        }
    }
}
