/*
 * Shows an explanatory floating view over the activity while a runtime permission request is
 * pending, then a follow-up tip after a non-permanent denial, for a fixed set of scene names.
 * permissionStates records per permission whether a request is still open: onRequestPermission
 * sets it true, onSuccessByUser and onFailedByUser set it false, and onComplete clears the map.
 * The view is shown 200 ms after the request only if the entry is still true. Each user result and
 * onComplete remove the current view through dismissFloatView.
 */
package com.velvatra.permission.plugin

import android.app.Activity
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.permission.bixin.BixinForbiddenUtil
import com.velvatra.permission.bixin.BixinPermissionFloatView
import java.lang.ref.WeakReference

/**
 *
 * 权限请求时展示悬浮说明，拒绝后给出提示
 *
 */
class BixinPermissionPlugin : AbstractPermissionPlugin() {
    init {
        AppMethodBeat.i(15342)
        AppMethodBeat.o(15342)
    }

    /**
     * Weak, so the plugin does not keep the activity's view alive; it holds only the most recently
     * attached view.
     */
    private var floatViewRef: WeakReference<BixinPermissionFloatView>? = null
    private val permissionStates: HashMap<String, Boolean> = HashMap()
    override fun onRequestPermission(activity: Activity, sceneName: String, permission: String) {
        AppMethodBeat.i(15337)
        super.onRequestPermission(activity, sceneName, permission)
        permissionStates[permission] = true
        if (sceneName == "bxNormal" ||
            sceneName == "bxSetting" ||
            sceneName == "unknown" ||
            sceneName == "h5"
        ) {
            // Nothing is posted when the activity has no window or decor view, and any exception
            // while attaching the view is swallowed.
            activity.window?.decorView?.postDelayed({
                AppMethodBeat.i(15336)
                try {
                    // 延迟期间该权限可能已有结果，仅在仍处于请求中时展示
                    if (permissionStates[permission] == true) {
                        val floatView = BixinPermissionFloatView.attach2Decor(activity)
                        floatView?.setTitleContent(permission)
                        floatViewRef = WeakReference(floatView)
                    }
                } catch (e: Exception) {
                }
                AppMethodBeat.o(15336)
            }, 200)
        }
        AppMethodBeat.o(15337)
    }

    override fun onSuccessByUser(activity: Activity, sceneName: String, permission: String) {
        AppMethodBeat.i(15338)
        super.onSuccessByUser(activity, sceneName, permission)
        permissionStates[permission] = false
        dismissFloatView()
        AppMethodBeat.o(15338)
    }

    override fun onFailedByUser(activity: Activity, sceneName: String, permission: String, permanent: Boolean) {
        AppMethodBeat.i(15339)
        super.onFailedByUser(activity, sceneName, permission, permanent)
        permissionStates[permission] = false
        dismissFloatView()
        // bxSetting shows the floating view on request but gets no tip here; a permanent denial
        // never gets a tip.
        if (("bxNormal" == sceneName || "unknown" == sceneName || "h5" == sceneName) && !permanent) {
            BixinForbiddenUtil.showPermissionTip(activity, permission)
        }
        AppMethodBeat.o(15339)
    }

    override fun onComplete(sceneName: String) {
        AppMethodBeat.i(15340)
        super.onComplete(sceneName)
        permissionStates.clear()
        dismissFloatView()
        AppMethodBeat.o(15340)
    }

    private fun dismissFloatView() {
        AppMethodBeat.i(15341)
        val view = floatViewRef?.get()
        BixinPermissionFloatView.removeFromParent(view)
        floatViewRef = null
        AppMethodBeat.o(15341)
    }
}
