/*
 * Shows a dialog explaining why a refused permission is needed, and offers to open this app's
 * system details screen so the user can grant the permission there. showPermissionReason picks a
 * title and body for the permission name and passes them to showGotoSettingDialog. That dialog's
 * confirm button calls gotoAppSettings, and its cancel button only dismisses. Each method brackets
 * its work with paired AppMethodBeat.i and AppMethodBeat.o calls that carry the same number.
 */
package com.velvatra.permission.xxqhelper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.afollestad.materialdialogs.MaterialDialog
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.commonlib.utils.res.ResourceUtil
import com.velvatra.permission.R
import com.velvatra.permission.common.PermissionCompatUtil

/**
 * xxqHelper被拒用户无法再使用各项功能权限的弹窗二次申请引导
 * 根据权限名称弹窗提示二次申请哪个权限
 */
object XxqHelperForbiddenUtil {

    /**
     * 根据权限名称弹窗提示二次申请哪个权限
     */
    fun showPermissionReason(activity: Activity, permission: String) {
        AppMethodBeat.i(15382)
        // Paired permissions share identical text: coarse and fine location, read and write
        // storage, and read and write calendar. Either member of a pair therefore shows the same
        // dialog.
        when (permission) {
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                showGotoSettingDialog(activity, "“青柠盒子”想查看您的地理位置", "以便您在直播时显示地理位置并被推荐给同城观众")
            }
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                showGotoSettingDialog(activity, "“青柠盒子”想查看您的地理位置", "以便您在直播时显示地理位置并被推荐给同城观众")
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                showGotoSettingDialog(activity, "“青柠盒子”想使用文件存储和访问功能", "以便您在”青柠盒子“中上传直播封面、意见反馈时上传图片")
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                showGotoSettingDialog(activity, "“青柠盒子”想使用文件存储和访问功能", "以便您在”青柠盒子“中上传直播封面、意见反馈时上传图片")
            }
            Manifest.permission.CAMERA -> {
                showGotoSettingDialog(activity, "“青柠盒子”想访问您的相机", "以便您在”青柠盒子“中实现视频直播")
            }
            Manifest.permission.RECORD_AUDIO -> {
                showGotoSettingDialog(activity, "“青柠盒子”想访问您的麦克风", "以便您在”青柠盒子“中实现音频、视频直播")
            }
            Manifest.permission.READ_CALENDAR -> {
                showGotoSettingDialog(activity, "“青柠盒子”想使用日历功能", "以便您在“青柠盒子”中添加活动任务提醒")
            }
            Manifest.permission.WRITE_CALENDAR -> {
                showGotoSettingDialog(activity, "“青柠盒子”想使用日历功能", "以便您在“青柠盒子”中添加活动任务提醒")
            }
            Manifest.permission.SYSTEM_ALERT_WINDOW -> {
                showGotoSettingDialog(activity, "“青柠盒子”想使用悬浮窗权限", "以便您在“青柠盒子”中接收弹幕、互动消息通知")
            }
            else -> {
                // Any permission not listed above ends up here. The title embeds whatever label
                // PermissionCompatUtil.getPermissionLabel returns for the name, and the body is a
                // generic usage line.
                showGotoSettingDialog(activity, "“青柠盒子”想使用${PermissionCompatUtil.getPermissionLabel(permission)}权限", "以便您在“青柠盒子”中使用")
            }
        }
        AppMethodBeat.o(15382)
    }


    private fun showGotoSettingDialog(activity: Activity, title: String, content: String) {
        AppMethodBeat.i(15383)
        // The dialog is built on the given activity and shown at once. No reference is returned,
        // so a caller cannot dismiss it later.
        MaterialDialog.Builder(activity)
                .backgroundColor(ResourceUtil.getColor(android.R.color.white))
                .title(title)
                .titleColor(ResourceUtil.getColor(R.color.lux_c2))
                .content(content)
                .contentColor(ResourceUtil.getColor(R.color.lux_c4))
                .negativeText("取消")
                .negativeColor(ResourceUtil.getColor(R.color.lux_c5))
                .positiveText("确定")
                .positiveColor(ResourceUtil.getColor(R.color.lux_c40))
                .onNegative(MaterialDialog.SingleButtonCallback { dialog, _ ->
                    AppMethodBeat.i(15379)
                    dialog.dismiss()
                    AppMethodBeat.o(15379)
                })
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    AppMethodBeat.i(15381)
                    // Confirm does not dismiss the dialog itself; it only launches the details
                    // screen for this app.
                    gotoAppSettings(activity)
                    AppMethodBeat.o(15381)
                })
                .show()
        AppMethodBeat.o(15383)
    }

    /**
     * 跳转系统设置界面
     */
    fun gotoAppSettings(activity: Activity?) {
        AppMethodBeat.i(15384)
        // Any exception thrown inside the try is swallowed, for example when no activity handles
        // the settings action. The closing trace call still runs either way.
        try {
            val intent = Intent()
            // The flag asks for the settings screen to be started in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // The package URI names this app, so the details screen opens for it. With a null
            // activity the package part is null, and the safe call skips startActivity.
            intent.data = Uri.fromParts("package", activity?.packageName, null)
            activity?.startActivity(intent)
        } catch (e: Exception) {
        }
        AppMethodBeat.o(15384)
    }
}
