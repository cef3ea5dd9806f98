/*
 * A full-window overlay that explains why a runtime permission is requested, placed over an
 * activity below the status bar. attach2Decor creates the view and adds it to the window's
 * DecorView with a top margin equal to the status-bar height. Any tap on the overlay removes it
 * through detachView. Callers then fill its texts with setTitleContent, which reads the two
 * TextViews that init inflates during construction.
 */
package com.velvatra.permission.yuer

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

class YuerPermissionFloatView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        AppMethodBeat.i(15451)
        // Inflating with this as root attaches the layout's views as children of the FrameLayout,
        // which is why findViewById in setTitleContent can find the title and content views.
        LayoutInflater.from(context).inflate(R.layout.permission_yuer_float_view, this)
        AppMethodBeat.o(15451)
    }

    /**
     * The location, calendar and storage pairs each share one text pair. Unknown strings get a
     * title of PermissionCompatUtil.getPermissionLabel plus a fixed suffix, and a generic content
     * line. Unlike YuerForbiddenUtil, there are no branches for the publish and update keys, so
     * those keys reach the else branch.
     */
    fun setTitleContent(permission: String) {
        AppMethodBeat.i(15449)
        val titleText: String
        val contentText: String
        when (permission) {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION -> {
                titleText = "地理位置权限使用说明"
                contentText = "用于在消息中发送位置、内容推荐"
            }
            Manifest.permission.CAMERA -> {
                titleText = "相机权限使用说明"
                contentText = "用于拍照上传头像、上传直播封面等操作"
            }
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> {
                titleText = "日历获取、编辑使用说明"
                contentText = "用于记录订阅信息"
            }
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                titleText = "手机存储使用说明"
                contentText = "用于上传头像、上传封面、聊天时发送图片、发布动态时选择照片/短视频、意见反馈时上传图片等操作"
            }
            Manifest.permission.RECORD_AUDIO -> {
                titleText = "麦克风权限使用说明"
                contentText = "用于发布语音动态、实现语音直播、语音连麦等操作"
            }
            Manifest.permission.SYSTEM_ALERT_WINDOW -> {
                titleText = "悬浮窗使用说明"
                contentText = "用于聊天室小窗显示"
            }
            else -> {
                titleText =
                    PermissionCompatUtil.getPermissionLabel(permission) + "权限说明"
                contentText = "用于 鱼耳语音 APP内使用"
            }
        }
        findViewById<TextView>(R.id.yuerFloatTitle).text = titleText
        findViewById<TextView>(R.id.yuerFloatContent).text = contentText
        AppMethodBeat.o(15449)
    }

    companion object {
        /**
         * 将浮层添加到 DecorView 中显示。
         */
        fun attach2Decor(activity: Activity?): YuerPermissionFloatView? {
            AppMethodBeat.i(15445)
            val decorView: View? = activity?.window?.decorView
            // Returns null when the activity is null or its decor view is not a ViewGroup, so
            // callers must handle a missing overlay.
            return if (activity != null && decorView is ViewGroup) {
                val view = YuerPermissionFloatView(activity, null)
                val lp =
                    ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT)
                // With MATCH_PARENT in both directions, the overlay covers the window, and the top
                // margin leaves the status-bar strip uncovered.
                lp.topMargin = LuxStatusBarHelper.getStatusBarHeight(activity)
                decorView.addView(view, lp)
                // The listener is on the whole overlay, so a tap anywhere on it detaches it before
                // the click is reported to AutoTrackerHelper.
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        AppMethodBeat.i(15440)
                        detachView(view)
                        AutoTrackerHelper.trackViewOnClick(v)
                        AppMethodBeat.o(15440)
                    }
                })
                AppMethodBeat.o(15445)
                view
            } else {
                AppMethodBeat.o(15445)
                null
            }
        }

        /**
         * 将 View 从其父布局中移除。
         */
        fun detachView(view: View?): Boolean {
            AppMethodBeat.i(15447)
            if (view != null) {
                if (view.parent == null) {
                    AppMethodBeat.o(15447)
                    return true
                }
                // Clearing the animation and ending any pending view transition first lets a view
                // that is animating out be removed now, instead of remaining in the parent's
                // transition handling.
                view.clearAnimation()
                (view.parent as ViewGroup?)?.endViewTransition(view)
                if (((view.parent as ViewGroup?)?.indexOfChild(view) ?: -1) >= 0) {
                    (view.parent as ViewGroup?)?.removeView(view)
                    AppMethodBeat.o(15447)
                    return true
                }
            }
            AppMethodBeat.o(15447)
            return false
        }
    }
}
