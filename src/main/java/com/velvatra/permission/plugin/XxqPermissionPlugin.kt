/*
 * Shows a floating permission explanation for the xxqNormal, unknown and h5 scenes and, after a
 * non-permanent denial, the reason prompt from XxqHelperForbiddenUtil. permissionStates marks each
 * permission true when requested and false on a user result, and onComplete empties it. The
 * delayed display reads that entry, so a request answered within 200 ms, or ended by onComplete,
 * shows nothing. Success, failure and onComplete all remove the view via dismissFloatView.
 */
package com.velvatra.permission.plugin

import android.app.Activity
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.permission.xxq.XxqPermissionFloatView
import com.velvatra.permission.xxqhelper.XxqHelperForbiddenUtil
import java.lang.ref.WeakReference

/**
 *
 * 权限请求时展示悬浮说明，拒绝后给出提示
 *
 */
class XxqPermissionPlugin : AbstractPermissionPlugin() {
    init {
        AppMethodBeat.i(15356)
        AppMethodBeat.o(15356)
    }

    /**
     * Only the latest attached view is tracked, and weakly, so the plugin does not retain the
     * activity's views.
     */
    private var floatViewRef: WeakReference<XxqPermissionFloatView>? = null
    private val permissionStates: HashMap<String, Boolean> = HashMap()

    override fun onRequestPermission(activity: Activity, sceneName: String, permission: String) {
        AppMethodBeat.i(15351)
        super.onRequestPermission(activity, sceneName, permission)
        permissionStates[permission] = true
        if (sceneName == "xxqNormal" ||
            sceneName == "unknown" ||
            sceneName == "h5"
        ) {
            // The 200 ms delay runs on the decor view's message queue; with no window or decor
            // view nothing is scheduled, and exceptions from attaching are ignored.
            activity.window?.decorView?.postDelayed({
                AppMethodBeat.i(15350)
                try {
                    // 延迟期间该权限可能已有结果，仅在仍处于请求中时展示
                    if (permissionStates[permission] == true) {
                        val floatView = XxqPermissionFloatView.attach2Decor(activity)
                        floatView?.setTitleContent(permission)
                        floatViewRef = WeakReference(floatView)
                    }
                } catch (e: Exception) {
                }
                AppMethodBeat.o(15350)
            }, 200)
        }
        AppMethodBeat.o(15351)
    }

    override fun onSuccessByUser(activity: Activity, sceneName: String, permission: String) {
        AppMethodBeat.i(15352)
        super.onSuccessByUser(activity, sceneName, permission)
        permissionStates[permission] = false
        dismissFloatView()
        AppMethodBeat.o(15352)
    }

    override fun onFailedByUser(activity: Activity, sceneName: String, permission: String, permanent: Boolean) {
        AppMethodBeat.i(15353)
        super.onFailedByUser(activity, sceneName, permission, permanent)
        permissionStates[permission] = false
        dismissFloatView()
        // The denial prompt also covers xxqSetting, which is absent from the display check in
        // onRequestPermission.
        if (("xxqNormal" == sceneName || "xxqSetting" == sceneName || "unknown" == sceneName || "h5" == sceneName) && !permanent) {
            XxqHelperForbiddenUtil.showPermissionReason(activity, permission)
        }
        AppMethodBeat.o(15353)
    }

    override fun onComplete(sceneName: String) {
        AppMethodBeat.i(15354)
        super.onComplete(sceneName)
        permissionStates.clear()
        dismissFloatView()
        AppMethodBeat.o(15354)
    }

    private fun dismissFloatView() {
        AppMethodBeat.i(15355)
        val view = floatViewRef?.get()
        XxqPermissionFloatView.detachFromParent(view)
        floatViewRef = null
        AppMethodBeat.o(15355)
    }
}
