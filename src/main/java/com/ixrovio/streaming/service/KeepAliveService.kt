/*
 * Runs as a foreground service that shows an ongoing notification with id 1012 on a keep-alive
 * channel while it runs. onCreate sets up the notification manager and the channel before any
 * start command arrives. Each onStartCommand posts the notification and promotes the service to
 * the foreground, and onDestroy cancels the notification.
 */
package com.ixrovio.streaming.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.streaming.screen.common.utils.NotificationAccess

/**
 * 前台保活服务
 */
class KeepAliveService : Service() {
    private var notificationManager: NotificationManagerCompat? = null

    override fun onCreate() {
        super.onCreate()
        notificationManager = NotificationManagerCompat.from(this)
        NotificationAccess.ensureKeepAliveChannel()
    }

    private fun updateNotification() {
        notificationManager?.notify(1012, buildNotification())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        updateNotification()
        // Promotes the service with the same id that was just posted, so only one notification is
        // shown for it.
        startForeground(1012, buildNotification())
        return super.onStartCommand(intent, flags, startId)
    }

    private fun buildNotification(): Notification {
        return NotificationCompat.Builder(this, "com.mivomex.xiaoyuzhou.keepAppAliveId")
            .setSmallIcon(CommonUtils.getLauncherIconRes())
            .setContentTitle("直播中")
            .setContentText("后台运行中")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setChannelId("com.mivomex.xiaoyuzhou.keepAppAliveId")
            .setAutoCancel(false)
            .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        notificationManager?.cancel(1012)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not offered: returning null refuses every bind request.
        return null
    }
}
