/*
 * Provides a full-window overlay, added to an activity's decor view, that explains what a given
 * permission is used for. attachToDecor creates the view, whose init inflates the layout. It then
 * adds the view below the status bar and makes a tap on it remove it through detachFromParent.
 * setTitleContent fills the title and content text views for one permission name. Callers need the
 * returned view to fill or remove it, and attachToDecor returns null when there is no activity or
 * usable decor view.
 */
package com.velvatra.permission.xxqhelper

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
 * The AttributeSet is nullable, so code can create the view with null, as attachToDecor does.
 */
class XxqHelperPermissionFloatView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        AppMethodBeat.i(15420)
        // Inflating with this as root attaches the layout's children to this FrameLayout, so
        // setTitleContent can find its text views by id.
        LayoutInflater.from(context).inflate(R.layout.permission_xxqhelper_float_view, this)
        AppMethodBeat.o(15420)
    }

    companion object {
        /**
         * 添加到ViewGroup中
         */
        fun attachToDecor(activity: Activity?): XxqHelperPermissionFloatView? {
            AppMethodBeat.i(15413)
            val parentRoot = activity?.window?.decorView
            // Nothing is added when there is no activity or the decor view is not a ViewGroup. In
            // that case null is returned after the closing trace call.
            if (activity == null || parentRoot !is ViewGroup) {
                AppMethodBeat.o(15413)
                return null
            }
            val view = XxqHelperPermissionFloatView(activity, null)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The top margin equals the status bar height, so the overlay fills the window below
            // the status bar rather than under it.
            params.topMargin = LuxStatusBarHelper.getStatusBarHeight(activity)
            parentRoot.addView(view, params)
            // The overlay covers the window, so a tap anywhere on it removes it and then reports
            // the click to the tracker.
            view.setOnClickListener {
                AppMethodBeat.i(15409)
                detachFromParent(view)
                AutoTrackerHelper.trackViewSelected(it)
                AppMethodBeat.o(15409)
            }
            AppMethodBeat.o(15413)
            return view
        }

        /**
         * Returns true when the view was removed or already had no parent. Returns false for a
         * null view, or when the parent no longer lists it as a child.
         */
        fun detachFromParent(view: View?): Boolean {
            AppMethodBeat.i(15414)
            if (view == null) {
                AppMethodBeat.o(15414)
                return false
            }
            if (view.parent == null) {
                AppMethodBeat.o(15414)
                return true
            }
            // The view's animation is cleared and any pending view transition on the parent is
            // ended before the index lookup and removal.
            view.clearAnimation()
            (view.parent as ViewGroup?)?.endViewTransition(view)
            // indexOfChild gives -1 when the parent does not list the view, and a null parent also
            // falls back to -1. Both cases lead to the false branch with nothing removed.
            val index = (view.parent as ViewGroup?)?.indexOfChild(view) ?: -1
            return if (index >= 0) {
                (view.parent as ViewGroup?)?.removeView(view)
                AppMethodBeat.o(15414)
                true
            } else {
                AppMethodBeat.o(15414)
                false
            }
        }
    }


    /**
     * 设置权限说明内容
     */
    fun setTitleContent(permission: String) {
        AppMethodBeat.i(15419)
        // The mapping pairs permissions as the dialog texts do: location, storage and calendar
        // each share one Pair. Destructuring takes the title first and the content second.
        val (title, content) = when (permission) {
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                Pair("地理位置权限使用说明", "用于直播时显示地理位置")
            }
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                Pair("地理位置权限使用说明", "用于直播时显示地理位置")
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                Pair("手机存储使用说明", "用于上传直播封面、意见反馈时上传图片等操作")
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                Pair("手机存储使用说明", "用于上传直播封面、意见反馈时上传图片等操作")
            }
            Manifest.permission.CAMERA -> {
                Pair("相机权限使用说明", "用于提供视频直播服务")
            }
            Manifest.permission.RECORD_AUDIO -> {
                Pair("麦克风权限使用说明", "用于提供音频直播、视频直播服务")
            }
            Manifest.permission.READ_CALENDAR -> {
                Pair("日历权限使用说明", "用于添加活动提醒事项")
            }
            Manifest.permission.WRITE_CALENDAR -> {
                Pair("日历权限使用说明", "用于添加活动提醒事项")
            }
            Manifest.permission.SYSTEM_ALERT_WINDOW -> {
                Pair("悬浮窗使用说明", "用于直播时接收弹幕、互动消息通知")
            }
            else -> {
                // Unlisted permissions get a title built from the PermissionCompatUtil label plus
                // a fixed suffix, and a generic content line.
                Pair(PermissionCompatUtil.getPermissionLabel(permission) + "权限说明", "用于 青柠盒子 APP内使用")
            }
        }
        // Both ids must exist in permission_xxqhelper_float_view, which init inflates, for these
        // lookups to find the text views.
        findViewById<TextView>(R.id.xxqFloatTitle).text = title
        findViewById<TextView>(R.id.xxqFloatContent).text = content
        AppMethodBeat.o(15419)
    }

}
