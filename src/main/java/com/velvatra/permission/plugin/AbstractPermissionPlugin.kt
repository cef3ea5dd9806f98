package com.velvatra.permission.plugin

import android.app.Activity
import android.util.Log

/**
 *
 * 权限Plugin基类
 *
 */
abstract class AbstractPermissionPlugin {
    /**
     * 触发弹窗权限
     */
    open fun onRequestPermission(activity: Activity, sceneName: String, permission: String) {
        // Base callbacks only log at verbose level under the YppPermission tag, and subclasses
        // call super first so every callback is still logged.
        Log.v("YppPermission", "onRequestPermission($sceneName, $permission)")
    }

    /**
     *用户授权失败
     *
     * @param activity
     * @param sceneName
     * @param permission
     * @param permanent
     */
    open fun onFailedByUser(activity: Activity, sceneName: String, permission: String, permanent: Boolean) {
        // Only logs here; subclasses decide what a permanent denial changes.
        Log.v("YppPermission", "onFailedByUser($sceneName, $permission, $permanent)")
    }

    /**
     * 用户授予权限
     *
     * @param activity
     * @param sceneName
     * @param permission
     */
    open fun onSuccessByUser(activity: Activity, sceneName: String, permission: String) {
        Log.v("YppPermission", "onSuccessByUser($sceneName, $permission)")
    }

    /**
     * 权限流程处理完成
     *
     * @param sceneName
     */
    open fun onComplete(sceneName: String) {
        Log.v("YppPermission", "onComplete($sceneName)")
    }
}
