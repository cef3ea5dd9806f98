/*
 * Groups runtime permission requests by feature and forwards each fixed permission array, with the
 * Activity, scene tag and callback, to YppPermissionImpl, which checks, requests and reports the
 * result. The storage and clipboard requests first consult PermissionCompatUtil and may answer
 * true at once with an empty Disposable instead of asking. The audio-with-storage request uses the
 * same check to choose which permissions to ask for. Query methods read the current grant state
 * synchronously and never show a dialog. The plugin passed to setPermissionPlugin is stored in
 * YppPermissionImpl and shared by every request.
 */
package com.velvatra.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import com.velvatra.environment.EnvironmentService
import com.velvatra.permission.common.PermissionCompatUtil
import com.velvatra.permission.plugin.AbstractPermissionPlugin
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

object YppPermission {
    const val TAG = "YppPermission"

    /**
     * Replaces the single plugin held by YppPermissionImpl. Every later hook call goes to the new
     * plugin, including hook calls from requests already in flight.
     */
    fun setPermissionPlugin(permissionPlugin: AbstractPermissionPlugin) {
        YppPermissionImpl.setPermissionPlugin(permissionPlugin)
    }


    fun requestRecordAudio(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return YppPermissionImpl.requestMultiple(activity, scene, arrayOf(Manifest.permission.RECORD_AUDIO), result)
    }

    /**
     * Unlike the other request methods, this goes through requestSingle, so the callback also
     * receives the rationale flag and the permission is not normalized.
     */
    fun requestRecordAudioDetailed(activity: Activity?, scene: String, result: ((allGranted: Boolean, shouldShowRationale: Boolean) -> Unit)?): Disposable {
        return YppPermissionImpl.requestSingle(activity, scene, Manifest.permission.RECORD_AUDIO, result)
    }

    fun requestCamera(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return YppPermissionImpl.requestMultiple(activity, scene, arrayOf(Manifest.permission.CAMERA), result)
    }

    fun requestCallPhone(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return YppPermissionImpl.requestMultiple(activity, scene, arrayOf(Manifest.permission.CALL_PHONE), result)
    }

    /**
     * Both location permissions are passed, but YppPermissionImpl rewrites coarse to fine and
     * drops the duplicate, so at most one request, for fine location, is made.
     */
    fun requestLocation(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return YppPermissionImpl.requestMultiple(
            activity, scene, arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ), result
        )
    }

    /**
     * 申请storage权限，使用默认的兼容方式
     */
    fun requestStorage(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return requestStorageWithCompat(activity, scene, false, result)
    }

    /**
     * 申请storage权限，不需要申请时直接回调成功
     *
     * @param extraVersion 兼容更高的扩展版本号
     */
    fun requestStorageWithCompat(activity: Activity?, scene: String, extraVersion: Boolean, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        // When the compat check returns false no request is made: the callback gets true at once
        // and the returned Disposable has nothing to cancel.
        if (!PermissionCompatUtil.isCompatibleWithTargetSdk(extraVersion)) {
            result?.invoke(true)
            return Disposables.empty()
        }
        return YppPermissionImpl.requestMultiple(activity, scene, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), result)
    }


    /**
     * 申请录音权限，需要时同时申请storage权限
     */
    fun requestRecordAudioWithCompat(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return requestRecordAudioOrStorage(activity, scene, false, result)
    }

    /**
     * 申请录音权限，需要时同时申请storage权限
     *
     * @param extraVersion 兼容更高的扩展版本号
     */
    fun requestRecordAudioOrStorage(activity: Activity?, scene: String, extraVersion: Boolean, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        // When the compat check returns false only RECORD_AUDIO is requested. Otherwise storage is
        // asked first and audio second, because requestMultiple asks in array order.
        return if (!PermissionCompatUtil.isCompatibleWithTargetSdk(extraVersion)) {
            YppPermissionImpl.requestMultiple(
                activity, scene, arrayOf(
                    Manifest.permission.RECORD_AUDIO
                ), result
            )
        } else YppPermissionImpl.requestMultiple(
            activity, scene, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ), result
        )
    }

    fun requestCameraAndAudio(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return YppPermissionImpl.requestMultiple(
            activity, scene, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            ), result
        )

    }

    /**
     * READ_CALENDAR is normalized to WRITE_CALENDAR, so both entries end up as at most one
     * WRITE_CALENDAR request.
     */
    fun requestCalendar(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return YppPermissionImpl.requestMultiple(
            activity, scene, arrayOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            ), result
        )

    }

    fun requestPhoneState(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return YppPermissionImpl.requestMultiple(activity, scene, arrayOf(Manifest.permission.READ_PHONE_STATE), result)
    }

    /**
     * 无法弹框申请，只能主动跳转对应的页面
     * PermissionCompatUtil#canDrawOverlays(Context)
     */
    fun requestSystemAlertWindow(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        return YppPermissionImpl.requestMultiple(
            activity, scene, arrayOf(
                Manifest.permission.SYSTEM_ALERT_WINDOW
            ), result
        )
    }

    /**
     * 不需要申请时直接回调成功
     */
    fun requestClipboard(activity: Activity?, scene: String, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        // The background-clipboard permission is requested only when isDisabled() returns true.
        // Otherwise the callback gets true immediately and an empty Disposable is returned.
        if (!PermissionCompatUtil.isDisabled()) {
            result?.invoke(true)
            return Disposables.empty()
        }
        return YppPermissionImpl.requestMultiple(
            activity, scene, arrayOf(
                "android.permission.READ_CLIPBOARD_IN_BACKGROUND"
            ), result
        )
    }

    /**
     * 申请指定的权限列表
     */
    fun requestPermissions(activity: Activity?, scene: String, permissions: Array<String>, result: ((allGranted: Boolean) -> Unit)?): Disposable {
        // Entries go through the same filtering and normalization as the fixed sets. An empty
        // array yields an immediate true.
        return YppPermissionImpl.requestMultiple(activity, scene, permissions, result)
    }

    fun hasStoragePermission(): Boolean {
        return hasStoragePermissionWithCompat(false)
    }

    fun hasStoragePermissionWithCompat(extraVersion: Boolean): Boolean {
        // Reports true without checking anything when the compat check returns false. Otherwise it
        // checks WRITE_EXTERNAL_STORAGE against the context from EnvironmentService, so no
        // Activity is needed.
        return if (!PermissionCompatUtil.isCompatibleWithTargetSdk(extraVersion)) {
            true
        } else isPermissionGrantedInContext(EnvironmentService.getInstance().context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun isPermissionGranted(activity: Activity?, permission: String): Boolean {
        return PermissionCompatUtil.isPermissionGranted(activity, permission)
    }

    fun isPermissionGrantedInContext(context: Context?, permission: String): Boolean {
        return PermissionCompatUtil.isPermissionGranted(context, permission)
    }

    // 6.0用这个方法来判断是不是用户点了不再提醒
    fun shouldShowRationale(activity: Activity, permission: String): Boolean {
        // shouldShowRequestPermissionRationale exists only from API 23, so older devices always
        // get false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.shouldShowRequestPermissionRationale(permission)
        } else false
    }

    fun isCompatSupported(context: Context): Boolean {
        return PermissionCompatUtil.canDrawOverlays(context)
    }

    fun isCompatEnabled(context: Context): Boolean {
        return PermissionCompatUtil.areNotificationsEnabled(context)
    }
}
