/*
 * Shows an alert dialog that tells the user why a denied Android permission is needed, and whose
 * confirm button opens the app's page in the system settings. showPermissionTip picks a title and
 * a message for the permission and passes them to showGotoSettingDialog. That method builds the
 * dialog and, on confirm, calls openAppSettings to send the settings intent. No state is kept
 * between calls, and every method body sits between a pair of AppMethodBeat calls with one shared
 * id.
 */
package com.velvatra.permission.bixin

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.permission.common.PermissionCompatUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper

object BixinForbiddenUtil {
    fun showPermissionTip(activity: Activity, permission: String) {
        AppMethodBeat.i(15317);
        // Both permissions of the calendar, location and storage pairs map to one shared text, so
        // either one of a pair gives the same dialog. A permission not listed falls to the else
        // branch, which builds the title around PermissionCompatUtil's label and keeps only the
        // line pointing to the settings page.
        when (permission) {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> showGotoSettingDialog(activity, "“比心”需要日历权限", "用于活动提醒等操作。\n请前往设置-比心-权限设置中开启权限。")
            Manifest.permission.CAMERA -> showGotoSettingDialog(activity, "“比心”需要相机权限", "用于拍照传头像、私聊传图片等操作。\n请前往设置-比心-权限设置中开启权限。")
            Manifest.permission.READ_PHONE_STATE -> showGotoSettingDialog(activity, "“比心”需要手机信息权限", "用于提供更优质、完全的个性化服务及内容。\n请前往设置-比心-权限设置中开启权限。")
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> showGotoSettingDialog(activity, "“比心”需要定位权限", "用于推荐同城大神、同城动态或分享位置等操作。\n请前往设置-比心-权限设置中开启权限。")
            Manifest.permission.CALL_PHONE -> showGotoSettingDialog(activity, "“比心”需要电话权限", "用于拨打电话。\n请前往设置-比心-权限设置中开启权限。")
            Manifest.permission.RECORD_AUDIO -> showGotoSettingDialog(activity, "“比心”需要麦克风权限", "用于录制音频、私聊发语音、聊天室上麦聊天等操作。\n请前往设置-比心-权限设置中开启权限。")
            Manifest.permission.SYSTEM_ALERT_WINDOW -> showGotoSettingDialog(activity, "“比心”需要悬浮窗权限", "用于聊天室小窗、直播间小窗播放等操作。\n请前往设置-比心-权限设置中开启权限。")
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> showGotoSettingDialog(activity, "“比心”需要文件存储和访问权限", "用于访问相册发图片动态、存储视频、存储图片等操作。\n请前往设置-比心-权限设置中开启权限。")
            else -> showGotoSettingDialog(activity, "“比心”需要" + PermissionCompatUtil.getPermissionLabel(permission) + "权限", "请前往设置-比心-权限设置中开启权限。")
        }
        AppMethodBeat.o(15317);
    }

    private fun showGotoSettingDialog(activity: Activity, title: String, message: String) {
        AppMethodBeat.i(15318);
        // The confirm listener captures the same activity, so the settings page opens from the
        // activity that showed the dialog. The cancel button gets a null listener and runs no code
        // of its own.
        LuxAlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定",
                        object :DialogInterface.OnClickListener{
                            override fun onClick(di: DialogInterface?, i: Int) {
                                AppMethodBeat.i(15316);
                                // The system page is opened first, and the click is then reported
                                // with the dialog and button index that were passed in.
                                openAppSettings(activity)
                                AutoTrackerHelper.trackDialogClick(di, i)
                                AppMethodBeat.o(15316);
                            }

                        })
                .setNegativeButton("取消", null).show()
        AppMethodBeat.o(15318);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task. With a null activity
     * nothing starts, because either building the URI fails inside the try or the safe call skips
     * startActivity. Every exception is swallowed, so a device with no matching settings screen
     * leaves the user where they were, with no message.
     */
    fun openAppSettings(activity: Activity?) {
        AppMethodBeat.i(15319);
        try {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activity?.packageName, null)
            activity?.startActivity(intent)
        } catch (e: Exception) {
        }
        AppMethodBeat.o(15319);
    }
}
