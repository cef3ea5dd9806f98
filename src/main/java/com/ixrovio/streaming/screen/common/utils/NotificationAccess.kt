/*
 * Works through a NotificationManagerCompat built from EnvironmentService's context each time it
 * is needed. The keep-alive channel is created only on Android 8.0 and later. Its usability and
 * the app-wide notification switch are checked separately, and the channel state is reduced to 0
 * for on or -1 for off. When either is off, the user can be sent to the matching system settings
 * page, optionally with a request code so the fragment learns when they return.
 */
package com.ixrovio.streaming.screen.common.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment

import com.velvatra.environment.EnvironmentService

object NotificationAccess {

    /**
     * 保活服务常驻
     */
    fun ensureKeepAliveChannel() {
        val notificationManager = NotificationManagerCompat.from(EnvironmentService.getInstance().context)
        // Channels exist only from API 26, so below that nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(NotificationChannelEum.KEEP_ALIVE_ID,
                "直播状态",
                "直播运行状态",
                NotificationManager.IMPORTANCE_DEFAULT,
                notificationManager)
        }
    }

    /**
     * 保活通道状态
     */
    fun getKeepAliveChannelStatus(): Int {
        return getChannelImportance(NotificationChannelEum.KEEP_ALIVE_ID)
    }

    /**
     * 保活服务通知栏权限
     */
    fun areNotificationsEnabled(): Boolean {
        val notificationManager = NotificationManagerCompat.from(EnvironmentService.getInstance().context)
        // This is the app-level switch; a single blocked channel still reports true here.
        return notificationManager.areNotificationsEnabled()
    }

    /**
     * 通道状态，0为开启，-1为关闭或无通道
     */
    private fun getChannelImportance(channelId: String): Int {
        // -1 also covers a channel that has not been created yet.
        var result = -1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = NotificationManagerCompat
                .from(EnvironmentService.getInstance().context)
            val channel = notificationManager.getNotificationChannel(channelId)
            if (channel != null) {
                // Any importance above IMPORTANCE_NONE counts as on, so a channel at
                // IMPORTANCE_MIN still gives 0.
                result = if (channel.importance > NotificationManager.IMPORTANCE_NONE) {
                    0
                } else {
                    -1
                }
            }
        } else {
            // Before API 26 there are no channels to block, so the result is 0.
            result = 0
        }
        return result
    }

    /**
     * 创建通道
     */
    fun createChannel(
        channelId: String,
        name: String,
        desc: String,
        importance: Int,
        notificationManager: NotificationManagerCompat,
    ) {
        // NotificationChannel needs API 26, so callers must check the SDK first, as
        // ensureKeepAliveChannel does.
        val channel = NotificationChannel(channelId, name, importance)
        channel.description = desc
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * 前往app系统通知管理页面
     */
    fun openNotificationSettings(fragment: Fragment, requestCode: Int?) {
        try {
            // A fragment without a context makes this return without opening anything.
            val context = fragment.context ?: return
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android 8.0引导到应用通知
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                // Before 8.0, the package and uid are passed under these plain keys rather than
                // EXTRA_APP_PACKAGE.
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            } else {
                //其他情况跳转到该应用的系统设置界面
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
            }
            if (requestCode == null) {
                fragment.startActivity(intent)
            } else {
                // A request code routes the result back to the fragment's onActivityResult.
                fragment.startActivityForResult(intent, requestCode)
            }

        } catch (ex: Exception) {
            // Failures, such as no activity handling the intent, are printed and swallowed, so the
            // caller gets no signal.
            ex.printStackTrace()
        }
    }
}
