/*
 * Shows a dialog that explains why the app needs a permission and, if the user agrees, opens the
 * system's details page for this app so the permission can be granted there. showPermissionDialog
 * picks a title and message for the permission and passes them to showGotoSettingDialog. The
 * dialog's positive button calls gotoAppSettings, which is also public and can be called on its
 * own. The object keeps no state between calls.
 */
package com.velvatra.permission.xxq

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.afollestad.materialdialogs.MaterialDialog
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.commonlib.utils.res.ResourceUtil
import com.velvatra.permission.R
import com.velvatra.permission.common.PermissionCompatUtil

object XxqForbiddenUtil {

    /**
     * Runs once, on first access to the object, and only brackets an empty body with the paired
     * calls.
     */
    init {
        AppMethodBeat.i(15370)
        AppMethodBeat.o(15370)
    }


    fun showPermissionDialog(activity: Activity, permission: String) {
        AppMethodBeat.i(15367)
        // Pairs of related permissions share one text: read and write storage, fine and coarse
        // location, and read and write calendar. Any other permission falls to the else branch,
        // which builds its title from PermissionCompatUtil's label for that permission.
        when(permission) {
            Manifest.permission.CAMERA -> {
                showGotoSettingDialog(activity, "“示例应用”想访问您的相机", "以便您在“示例应用”中拍摄图片以及观众可以看到你的画面")
            }
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                showGotoSettingDialog(activity, "“示例应用”想使用文件存储和访问功能", "以便您在“示例应用”中上传头像/封面图、聊天时发送图片、发布动态时选择照片/短视频、意见反馈中上传图片")
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                showGotoSettingDialog(activity, "“示例应用”想使用文件存储和访问功能", "以便您在“示例应用”中上传头像/封面图、聊天时发送图片、发布动态时选择照片/短视频、意见反馈中上传图片")
            }
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                showGotoSettingDialog(activity, "“示例应用”想查看您的地理位置", "以便您在“示例应用”中发布动态时显示位置、直播时显示地理位置、接收同城主播推荐")
            }
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                showGotoSettingDialog(activity, "“示例应用”想查看您的地理位置", "以便您在“示例应用”中发布动态时显示位置、直播时显示地理位置、接收同城主播推荐")
            }
            Manifest.permission.WRITE_CALENDAR -> {
                showGotoSettingDialog(activity, "“示例应用”想使用日历功能", "以便您在“示例应用”中添加活动任务提醒")
            }
            Manifest.permission.READ_CALENDAR -> {
                showGotoSettingDialog(activity, "“示例应用”想使用日历功能", "以便您在“示例应用”中添加活动任务提醒")
            }
            Manifest.permission.SYSTEM_ALERT_WINDOW -> {
                showGotoSettingDialog(activity, "“示例应用”想使用悬浮窗权限", "以便您在“示例应用”中使用小窗播放功能")
            }
            Manifest.permission.RECORD_AUDIO -> {
                showGotoSettingDialog(activity, "“示例应用”想访问您的麦克风", "以便您在“示例应用”中发布语音动态、语音连麦、以及实现视频直播和语音直播")
            }
            else -> {
                showGotoSettingDialog(activity, "“示例应用”想使用${PermissionCompatUtil.getPermissionLabel(permission)}权限", "以便您在“示例应用”中使用")
            }
        }
        AppMethodBeat.o(15367)
    }

    private fun showGotoSettingDialog(activity: Activity, title: String, message: String) {
        AppMethodBeat.i(15368)
        // The dialog is shown at once and no reference to it is returned, so callers cannot
        // dismiss it themselves.
        val builder = MaterialDialog.Builder(activity)
                .backgroundColor(ResourceUtil.getColor(android.R.color.white))
                .title(title)
                .titleColor(ResourceUtil.getColor(R.color.lux_c2))
                .content(message)
                .contentColor(ResourceUtil.getColor(R.color.lux_c4))
                .negativeText("取消")
                .negativeColor(ResourceUtil.getColor(R.color.lux_c5))
                .positiveText("确定")
                .positiveColor(ResourceUtil.getColor(R.color.lux_c40))
        builder.onNegative(MaterialDialog.SingleButtonCallback { dialog, _ ->
            AppMethodBeat.i(15364)
            dialog.dismiss()
            AppMethodBeat.o(15364)
        })
        // The positive button passes on the captured activity, so the settings page is opened from
        // the activity that hosted the dialog.
        builder.onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
            AppMethodBeat.i(15366)
            gotoAppSettings(activity)
            AppMethodBeat.o(15366)
        })
        builder.show()
        AppMethodBeat.o(15368)
    }

    fun gotoAppSettings(activity: Activity?) {
        AppMethodBeat.i(15369)
        try {
            val intent = Intent()
            // NEW_TASK lets the settings screen start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Builds a package-scheme URI for this app, for example package:com.example.app, which
            // the details-settings action uses to choose which app's page to open.
            intent.data = Uri.fromParts("package", activity?.packageName, null)
            // With a null activity nothing is started, and any exception from the launch is
            // swallowed below.
            activity?.startActivity(intent)
        } catch (e: Exception) {
            // the settings screen could not be opened; nothing else to do
        }
        AppMethodBeat.o(15369)
    }

}
