/*
 * Presents a floating explanation during a permission request in the yrNormal, yrSetting, unknown
 * and h5 scenes, and a dialog after a non-permanent denial in yrNormal, unknown and h5.
 * Per-permission pending flags in permissionStates gate the display posted 200 ms after the
 * request. A success or failure sets the flag false and onComplete clears the map, so whichever
 * lands first cancels the view. Each of those callbacks also removes any shown view through
 * dismissFloatView.
 */
package com.velvatra.permission.plugin

import android.app.Activity
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.permission.yuer.YuerForbiddenUtil
import com.velvatra.permission.yuer.YuerPermissionFloatView
import java.lang.ref.WeakReference

/**
 *
 * 权限请求时展示悬浮说明，拒绝后给出提示
 *
 */
class YuerPermissionPlugin : AbstractPermissionPlugin() {
    init {
        AppMethodBeat.i(15363)
        AppMethodBeat.o(15363)
    }

    /**
     * Weak handle on the latest attached view; an earlier view is no longer referenced once
     * replaced.
     */
    private var floatViewRef: WeakReference<YuerPermissionFloatView>? = null
    private val permissionStates: HashMap<String, Boolean> = HashMap()

    override fun onRequestPermission(activity: Activity, sceneName: String, permission: String) {
        AppMethodBeat.i(15358)
        super.onRequestPermission(activity, sceneName, permission)
        permissionStates[permission] = true
        if (sceneName == "yrNormal" || sceneName == "yrSetting" || sceneName == "unknown" || sceneName == "h5") {
            // Skipped when the activity lacks a window or decor view; failures while attaching are
            // silently caught.
            activity.window?.decorView?.postDelayed({
                AppMethodBeat.i(15357)
                try {
                    // 延迟期间该权限可能已有结果，仅在仍处于请求中时展示
                    if (permissionStates[permission] == true) {
                        val floatView = YuerPermissionFloatView.attach2Decor(activity)
                        floatView?.setTitleContent(permission)
                        floatViewRef = WeakReference(floatView)
                    }
                } catch (e: Exception) {
                }
                AppMethodBeat.o(15357)
            }, 200)
        }
        AppMethodBeat.o(15358)
    }

    override fun onSuccessByUser(activity: Activity, sceneName: String, permission: String) {
        AppMethodBeat.i(15359)
        super.onSuccessByUser(activity, sceneName, permission)
        permissionStates[permission] = false
        dismissFloatView()
        AppMethodBeat.o(15359)
    }

    override fun onFailedByUser(activity: Activity, sceneName: String, permission: String, permanent: Boolean) {
        AppMethodBeat.i(15360)
        super.onFailedByUser(activity, sceneName, permission, permanent)
        permissionStates[permission] = false
        dismissFloatView()
        if (("yrNormal" == sceneName || "unknown" == sceneName || "h5" == sceneName) && !permanent) {
            YuerForbiddenUtil.showPermissionDialog(activity, permission)
        }
        AppMethodBeat.o(15360)
    }

    override fun onComplete(sceneName: String) {
        AppMethodBeat.i(15361)
        super.onComplete(sceneName)
        permissionStates.clear()
        dismissFloatView()
        AppMethodBeat.o(15361)
    }

    /**
     * Passes the view, or null if it was collected or never attached, to
     * YuerPermissionFloatView.detachView and clears the reference.
     */
    private fun dismissFloatView() {
        AppMethodBeat.i(15362)
        val view = floatViewRef?.get()
        YuerPermissionFloatView.detachView(view)
        floatViewRef = null
        AppMethodBeat.o(15362)
    }
}
