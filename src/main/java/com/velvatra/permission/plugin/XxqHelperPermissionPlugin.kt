/*
 * Pairs a floating explanation during a pending permission request with a reason prompt after
 * denial, keyed on scene names. A request marks its permission true in permissionStates and posts
 * a check on the decor view 200 ms later. The view is attached only if no success, failure or
 * onComplete has changed the entry by then: a result after 150 ms sets it false, and after
 * onComplete the lookup yields null, so in both cases nothing is shown. Each outcome calls
 * dismissFloatView, which detaches the last attached view and drops the reference.
 */
package com.velvatra.permission.plugin

import android.app.Activity
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.permission.xxqhelper.XxqHelperForbiddenUtil
import com.velvatra.permission.xxqhelper.XxqHelperPermissionFloatView
import java.lang.ref.WeakReference

/**
 *
 * 权限请求时展示悬浮说明，拒绝后给出提示
 *
 */
class XxqHelperPermissionPlugin : AbstractPermissionPlugin() {
    init {
        AppMethodBeat.i(15349)
        AppMethodBeat.o(15349)
    }

    /**
     * Weak reference to the most recently attached view; a later attach replaces it.
     */
    private var floatViewRef: WeakReference<XxqHelperPermissionFloatView>? = null
    private val permissionStates: HashMap<String, Boolean> = HashMap()

    override fun onRequestPermission(activity: Activity, sceneName: String, permission: String) {
        AppMethodBeat.i(15344)
        super.onRequestPermission(activity, sceneName, permission)
        permissionStates[permission] = true
        if (sceneName == "xxqNormal" ||
            sceneName == "xxqHelperNormal" ||
            sceneName == "unknown" ||
            sceneName == "h5"
        ) {
            // Runs only when the activity has a window and decor view; exceptions inside the
            // delayed block are swallowed.
            activity.window?.decorView?.postDelayed({
                AppMethodBeat.i(15343)
                try {
                    // 延迟期间该权限可能已有结果，仅在仍处于请求中时展示
                    if (permissionStates[permission] == true) {
                        val floatView = XxqHelperPermissionFloatView.attachToDecor(activity)
                        floatView?.setTitleContent(permission)
                        floatViewRef = WeakReference(floatView)
                    }
                } catch (e: Exception) {
                }
                AppMethodBeat.o(15343)
            }, 200)
        }
        AppMethodBeat.o(15344)
    }

    override fun onSuccessByUser(activity: Activity, sceneName: String, permission: String) {
        AppMethodBeat.i(15345)
        super.onSuccessByUser(activity, sceneName, permission)
        permissionStates[permission] = false
        dismissFloatView()
        AppMethodBeat.o(15345)
    }

    override fun onFailedByUser(activity: Activity, sceneName: String, permission: String, permanent: Boolean) {
        AppMethodBeat.i(15346)
        super.onFailedByUser(activity, sceneName, permission, permanent)
        permissionStates[permission] = false
        dismissFloatView()
        // xxqSetting gets the reason prompt even though it never shows the floating view;
        // permanent denials are skipped.
        if (("xxqNormal" == sceneName || "xxqSetting" == sceneName || "xxqHelperNormal" == sceneName || "unknown" == sceneName || "h5" == sceneName) && !permanent) {
            XxqHelperForbiddenUtil.showPermissionReason(activity, permission)
        }
        AppMethodBeat.o(15346)
    }

    override fun onComplete(sceneName: String) {
        AppMethodBeat.i(15347)
        super.onComplete(sceneName)
        permissionStates.clear()
        dismissFloatView()
        AppMethodBeat.o(15347)
    }

    private fun dismissFloatView() {
        AppMethodBeat.i(15348)
        val view = floatViewRef?.get()
        XxqHelperPermissionFloatView.detachFromParent(view)
        floatViewRef = null
        AppMethodBeat.o(15348)
    }
}
