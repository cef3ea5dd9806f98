/*
 * Shows a dialog telling the user that following is limited. The dialog offers either to dismiss
 * or to open an unfollow page through ARouter. That page's URL is held in mutable shared state,
 * which updateUnfollowUrl replaces.
 */
package com.mivomex.common.util

import android.content.Context
import android.net.Uri

import com.alibaba.android.arouter.launcher.ARouter
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager

/**
 * Describe : 关注受限弹窗工具类
 */
object FollowLimitManager {
    /**
     * 取消关注跳转链接，可以动态修改
     */
    private var unfollowUrl = "exampleapp://webpage/push?yppHideNavBar=1&url=https://test-web.app.example/unfollow/index#/"

    /**
     * 更新取消关注跳转链接
     */
    fun updateUnfollowUrl(link: String) {
        // The new link applies to every dialog shown after this call; the link is not checked
        // here.
        unfollowUrl = link
    }

    /**
     * 显示关注受限弹窗
     */
    fun showFollowLimitDialog(content: String) {
        // The dialog is built on whichever activity is currently in front, which may be null.
        val context: Context? = AppLifecycleManager.getInstance().getCurrentActivity()
        LuxAlertDialog.Builder(context)
                .setMessage(content)
                .setNegativeButton("下次再说") { dialog, which ->
                    dialog?.dismiss()
                    // The click is tracked after the dialog is dismissed, with the same dialog and
                    // button arguments.
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                }
                .setPositiveButton("去取消关注") { dialog, which ->
                    // 跳转至取消关注页面
                    ARouter.getInstance().build(Uri.parse(unfollowUrl)).navigation()
                    AutoTrackerHelper.trackDialogClick(dialog, which)
                }
                .show()
    }
}
