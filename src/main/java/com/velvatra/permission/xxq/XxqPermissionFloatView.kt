/*
 * Builds a full-screen overlay, placed over an activity's decor view, that tells the user what a
 * permission will be used for. The companion's attach2Decor creates the view, adds it and returns
 * it. The caller then fills it with setTitleContent for a permission string. A tap on the view, or
 * a call to detachFromParent, removes it again. Its text goes into the layout's two TextViews, so
 * setTitleContent works only after the constructor has inflated that layout.
 */
package com.velvatra.permission.xxq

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

class XxqPermissionFloatView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    init {
        AppMethodBeat.i(15375)
        // Inflating with this view as root attaches the layout's contents directly to the
        // FrameLayout, which is where setTitleContent later looks up its TextViews.
        LayoutInflater.from(context).inflate(R.layout.permission_xxq_float_view, this)
        AppMethodBeat.o(15375)
    }

    fun setTitleContent(permission: String) {
        AppMethodBeat.i(15374)
        var title: String
        var content: String
        // Every branch sets both title and content, so both are assigned before use. Related
        // permissions share a text as they do in XxqForbiddenUtil, and unknown ones use
        // PermissionCompatUtil's label.
        when(permission) {
            Manifest.permission.CAMERA -> {
                title = "相机权限使用说明"
                content = "用于拍照上传头像、上传直播封面、实现视频直播等操作"
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                title = "手机存储使用说明"
                content = "用于上传头像、上传直播封面、聊天时发送图片、发布动态时选择照片/短视频、意见反馈时上传图片等操作"
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                title = "手机存储使用说明"
                content = "用于上传头像、上传直播封面、聊天时发送图片、发布动态时选择照片/短视频、意见反馈时上传图片等操作"
            }
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                title = "地理位置权限使用说明"
                content = "用于发布动态时显示地理位置、直播时显示地理位置、接收同城主播推荐"
            }
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                title = "地理位置权限使用说明"
                content = "用于发布动态时显示地理位置、直播时显示地理位置、接收同城主播推荐"
            }
            Manifest.permission.WRITE_CALENDAR -> {
                title = "日历权限使用说明"
                content = "用于添加活动提醒事项"
            }
            Manifest.permission.READ_CALENDAR -> {
                title = "日历权限使用说明"
                content = "用于添加活动提醒事项"
            }
            Manifest.permission.SYSTEM_ALERT_WINDOW -> {
                title = "悬浮窗使用说明"
                content = "用于聊天室小窗、直播间小窗播放等操作"
            }
            Manifest.permission.RECORD_AUDIO -> {
                title = "麦克风权限使用说明"
                content = "用于发布语音动态、实现视频直播和语音直播、语音连麦等操作"
            }
            else -> {
                title = "${PermissionCompatUtil.getPermissionLabel(permission)}权限说明"
                content = "用于 示例应用 APP内使用"
            }
        }
        // The declared non-null TextView type makes a missing id fail here with an exception
        // rather than later.
        val titleView: TextView = findViewById(R.id.xxqFloatTitle)
        titleView.text = title
        val contentView: TextView = findViewById(R.id.xxqFloatContent)
        contentView.text = content
        AppMethodBeat.o(15374)
    }

    companion object {
        init {
            AppMethodBeat.i(15376)
            AppMethodBeat.o(15376)
        }

        // Adds the view over the decor below the status bar; a tap removes it again.
        fun attach2Decor(activity: Activity?): XxqPermissionFloatView? {
            AppMethodBeat.i(15372)
            val decor = activity?.window?.decorView
            // Returns null, without adding anything, when the activity is null or its decor view
            // is not a ViewGroup.
            if (activity != null && decor is ViewGroup) {
                val view = XxqPermissionFloatView(activity, null)
                val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // MATCH_PARENT together with a top margin of the status-bar height makes the view
                // cover the decor from just below the status bar to the bottom.
                params.topMargin = LuxStatusBarHelper.getStatusBarHeight(activity)
                decor.addView(view, params)
                // The tap detaches the view before reporting it to the tracker, so the overlay
                // closes on the first tap anywhere on it.
                view.setOnClickListener {click ->
                    AppMethodBeat.i(15371)
                    detachFromParent(view)
                    AutoTrackerHelper.trackViewSelected(click)
                    AppMethodBeat.o(15371)
                }
                AppMethodBeat.o(15372)
                return view
            }
            AppMethodBeat.o(15372)
            return null
        }

        fun detachFromParent(view: View?): Boolean {
            AppMethodBeat.i(15373)
            if (view != null) {
                // A view with no parent counts as already detached and reports success.
                if (view.parent == null) {
                    AppMethodBeat.o(15373)
                    return true
                }
                view.clearAnimation()
                (view.parent as ViewGroup?)?.endViewTransition(view)
                // Elvis binds tighter than >=, so a null parent yields -1 and fails the check. The
                // view is removed only if its parent still lists it as a child; otherwise false is
                // returned.
                if ((view.parent as ViewGroup?)?.indexOfChild(view) ?: -1 >= 0) {
                    (view.parent as ViewGroup?)?.removeView(view)
                    AppMethodBeat.o(15373)
                    return true
                }
                AppMethodBeat.o(15373)
                return false
            }
            AppMethodBeat.o(15373)
            return false
        }

    }
}
