/*
 * Lays a full-screen overlay over an activity's decor view, just below the status bar, to explain
 * why a permission is being asked for. attach2Decor builds the view, whose init inflates the
 * layout. It then adds the view to the decor and sets a click that takes it off again through
 * removeFromParent. Callers then set the text with setTitleContent, which finds the title and
 * content views that init inflated. The permission-to-text mapping follows the same grouping as
 * the dialog in BixinForbiddenUtil, but with shorter wording.
 */
package com.velvatra.permission.bixin

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.permission.R
import com.velvatra.permission.common.PermissionCompatUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * The two-argument constructor matches the form used to create views from layout XML; attach2Decor
 * passes null for attrs.
 */
class BixinPermissionFloatView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    init {
        AppMethodBeat.i(15325);
        // Passing this as the root attaches the layout's children straight to this FrameLayout,
        // which is why setTitleContent can find its TextViews by id.
        LayoutInflater.from(context).inflate(R.layout.permission_bixin_float_view, this)
        AppMethodBeat.o(15325);
    }

    companion object {
        /**
         * Returns null when the activity is null or its decor view is not a ViewGroup, and
         * otherwise returns the newly attached overlay. Each call adds another overlay, so two
         * calls stack two views.
         */
        fun attach2Decor(activity: Activity?): BixinPermissionFloatView? {
            AppMethodBeat.i(15322);
            val decorView = activity?.window?.decorView
            if (decorView is ViewGroup && activity != null) {
                val floatView = BixinPermissionFloatView(activity, null)
                val layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // The top margin equals the status bar height, so with a 72 px status bar the
                // overlay begins 72 px down and leaves the bar uncovered.
                layoutParams.topMargin = LuxStatusBarHelper.getStatusBarHeight(activity)
                decorView.addView(floatView, layoutParams)
                // A tap anywhere on the overlay removes it, and the tap is then reported for
                // tracking.
                floatView.setOnClickListener(object :OnClickListener{
                    override fun onClick(v: View?) {
                        AppMethodBeat.i(15321);
                        removeFromParent(floatView)
                        AutoTrackerHelper.trackViewSelected(v)
                        AppMethodBeat.o(15321);
                    }

                })
                AppMethodBeat.o(15322);
                return floatView
            }
            AppMethodBeat.o(15322);
            return null
        }

        /**
         * Returns true when v was removed or already had no parent. Returns false when v is null
         * or its parent does not list it as a child. The animation and any pending view transition
         * are cleared before removeView runs.
         */
        fun removeFromParent(v: View?): Boolean {
            AppMethodBeat.i(15323);
            if (v != null) {
                if (v.parent != null) {
                    v.clearAnimation()
                    (v.parent as ViewGroup?)?.endViewTransition(v)
                    // When the parent reference resolves to null, the elvis gives -1, so
                    // removeView is skipped and the method returns false.
                    if (((v.parent as ViewGroup?)?.indexOfChild(v) ?: -1) >= 0) {
                        (v.parent as ViewGroup?)?.removeView(v)
                        AppMethodBeat.o(15323);
                        return true
                    }
                    AppMethodBeat.o(15323);
                    return false
                }
                AppMethodBeat.o(15323);
                return true
            }
            AppMethodBeat.o(15323);
            return false
        }
    }

    /**
     * Permissions not listed get a title built from PermissionCompatUtil's label and a general
     * in-app usage line. Fine and coarse location, read and write storage, and read and write
     * calendar each share one text.
     */
    fun setTitleContent(permission: String) {
        AppMethodBeat.i(15324);
        val (title, content) = when (permission) {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> Pair("日历权限使用说明", "用于活动提醒等操作")
            Manifest.permission.CAMERA -> Pair("相机权限使用说明", "用于拍照传头像、私聊传图片等操作")
            Manifest.permission.READ_PHONE_STATE -> Pair("手机信息权限使用说明", "用于提供更优质、完全的个性化服务及内容")
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION ->Pair("地理位置权限使用说明", "用于推荐同城大神、同城动态或分享位置等操作")
            Manifest.permission.CALL_PHONE -> Pair("电话权限使用说明", "用于拨打电话")
            Manifest.permission.RECORD_AUDIO -> Pair("麦克风权限使用说明", "用于录制音频、私聊发语音、聊天室上麦聊天等操作")
            Manifest.permission.SYSTEM_ALERT_WINDOW -> Pair("悬浮窗使用说明", "用于聊天室小窗、直播间小窗播放等操作")
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> Pair("文件存储和访问权限使用说明", "用于访问相册发图片动态、存储视频、存储图片等操作")
            else -> Pair(PermissionCompatUtil.getPermissionLabel(permission) + "权限说明", "用于“比心”内使用")
        }
        // These lookups depend on the layout that init inflated; a layout without these ids would
        // give null here.
        findViewById<TextView>(R.id.bixinFloatTitle).text = title
        findViewById<TextView>(R.id.bixinFloatContent).text = content
        AppMethodBeat.o(15324);
    }

}
