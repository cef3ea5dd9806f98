/*
 * Maps a permission string, either an Android manifest permission or one of two local keys, to a
 * dialog title and explanation, then shows a MaterialDialog whose positive button opens the system
 * app-details settings page for this app. showPermissionDialog picks the texts,
 * showGotoSettingDialog builds and shows the dialog, and openAppSettings launches the settings
 * screen. The object keeps no state between calls, so each entry point can be called on its own.
 */
package com.velvatra.permission.yuer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.permission.common.PermissionCompatUtil

object YuerForbiddenUtil {
    /**
     * These are not Android permissions; a caller passes one as the permission argument of
     * showPermissionDialog to get the file-storage texts for publishing or for updating.
     */
    const val PUBLISH_PERMISSION_KEY = "publishPermission"
    const val UPDATE_PERMISSION_KEY = "updatePermission"
    /**
     * The location, calendar and storage permissions each come in pairs, and both members of a
     * pair show the same dialog. Any string not listed falls to the else branch, which builds the
     * title from PermissionCompatUtil.getPermissionLabel and uses a generic content line.
     */
    fun showPermissionDialog(activity: Activity, permission: String) {
        AppMethodBeat.i(15430)
        when (permission) {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION -> showGotoSettingDialog(
                activity,
                "“鱼耳语音”想查看您的地理位置",
                "以便您在“鱼耳语音”中发送位置"
            )
            Manifest.permission.CAMERA -> showGotoSettingDialog(
                activity,
                "“鱼耳语音”想访问您的相机",
                "以便您在“鱼耳语音”中拍摄图片"
            )
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> showGotoSettingDialog(
                activity,
                "“鱼耳语音”想使用日历编辑和访问功能",
                "以便您在“鱼耳语音”中记录订阅信息"
            )
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> showGotoSettingDialog(
                activity,
                "“鱼耳语音”想使用文件存储和访问功能",
                "以便您在“鱼耳语音”中上传头像/封面图、聊天时发送图片、发布动态时选择照片/短视频、意见反馈中上传图片"
            )
            Manifest.permission.RECORD_AUDIO -> showGotoSettingDialog(
                activity,
                "“鱼耳语音”想访问您的麦克风",
                "以便您在“鱼耳语音”中发布语音动态、语音连麦"
            )
            Manifest.permission.SYSTEM_ALERT_WINDOW -> showGotoSettingDialog(
                activity,
                "“鱼耳语音”想使用悬浮窗功能",
                "以便您在“聊天室”中可以实现小窗显示"
            )
            // The two local keys are plain string matches, so they apply only when a caller passes
            // exactly these constant values.
            UPDATE_PERMISSION_KEY -> showGotoSettingDialog(
                activity,
                "“鱼耳语音”想使用文件存储和访问功能",
                "以便您能够下载并安装新版本应用，请前往设置-鱼耳语音-权限管理开启存储权限"
            )
            PUBLISH_PERMISSION_KEY -> showGotoSettingDialog(
                activity,
                "“鱼耳语音”想使用文件存储和访问功能",
                "以便您在“鱼耳语音”中录制音频"
            )
            else -> showGotoSettingDialog(
                activity,
                "“鱼耳语音”想使用" + PermissionCompatUtil.getPermissionLabel(permission) + "权限",
                "以便您在“鱼耳语音”中 使用"
            )
        }
        AppMethodBeat.o(15430)
    }

    /**
     * Only a positive callback is registered, so nothing of this object's code runs when the user
     * taps the negative button.
     */
    private fun showGotoSettingDialog(activity: Activity, title: String, content: String) {
        AppMethodBeat.i(15432)
        val builder = MaterialDialog.Builder(activity)
            .backgroundColor(com.velvatra.commonlib.utils.res.ResourceUtil.getColor(android.R.color.white))
            .title(title)
            .titleColor(com.velvatra.commonlib.utils.res.ResourceUtil.getColor(com.velvatra.permission.R.color.lux_c2))
            .content(content)
            .contentColor(com.velvatra.commonlib.utils.res.ResourceUtil.getColor(com.velvatra.permission.R.color.lux_c4))
            .negativeText("取消")
            .negativeColor(com.velvatra.commonlib.utils.res.ResourceUtil.getColor(com.velvatra.permission.R.color.lux_c5))
            .positiveText("确定")
            .positiveColor(com.velvatra.commonlib.utils.res.ResourceUtil.getColor(com.velvatra.permission.R.color.lux_c40))
        // The callback captures the activity, so the settings page is started from the same
        // activity that showed the dialog.
        builder.onPositive(object: MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                AppMethodBeat.i(15428)
                openAppSettings(activity)
                AppMethodBeat.o(15428)
            }

        })
        builder.show()
        AppMethodBeat.o(15432)
    }

    /**
     * The activity may be null. In that case the URI gets a null package part and the safe call
     * skips startActivity, so nothing opens. FLAG_ACTIVITY_NEW_TASK starts settings in its own
     * task. Any exception while building or starting the intent is caught and ignored, such as
     * ActivityNotFoundException when nothing handles the action, so the caller gets no sign of
     * failure.
     */
    fun openAppSettings(activity: Activity?) {
        AppMethodBeat.i(15434)
        try {
            val intent =
                Intent()
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(
                        Uri.fromParts(
                            "package",
                            activity?.packageName,
                            null as String?
                        )
                    )
            activity?.startActivity(intent)
        } catch (e: Exception) {
        }

        AppMethodBeat.o(15434)
    }
}
