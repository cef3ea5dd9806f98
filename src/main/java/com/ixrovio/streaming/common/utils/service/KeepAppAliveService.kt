/*
 * A started Android service that keeps a persistent notification showing while it runs in the
 * foreground. onCreate gets a NotificationManagerCompat and, on Android O and later, registers the
 * channel. onStartCommand then posts the notification and promotes the service with
 * startForeground, and onDestroy cancels the notification. Android always calls onCreate before
 * onStartCommand, so the channel exists before the first post. onBind returns null, so the service
 * is driven only through startService and stopService.
 */
package com.ixrovio.streaming.common.utils.service

import android.app.Notification
import android.app.NotificationManager.IMPORTANCE_HIGH
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.NotificationAccess
import com.velvatra.environment.EnvironmentService

/**
 * 前台服务，通过常驻通知保持应用存活
 */
class KeepAppAliveService : Service() {

    private val appName = "鱼耳直播手游助手"
    /**
     * Null until onCreate runs; the safe calls below skip posting or cancelling if it was never
     * set.
     */
    private var notificationManager: NotificationManagerCompat? = null

    companion object {
        /**
         * One id is shared by notify, startForeground and cancel, so all three act on the same
         * notification.
         */
        private const val NOTIFICATION_ID = 1012
        private const val CHANNEL_ID = "com.ixrovio.helper.keepAppAliveId"
    }

    override fun onBind(intent: Intent): IBinder? {
        AppMethodBeat.i(23482)

        AppMethodBeat.o(23482)
        return null
    }

    override fun onCreate() {
        AppMethodBeat.i(23483)
        super.onCreate()
        notificationManager = NotificationManagerCompat.from(EnvironmentService.getInstance().context)
        createNotificationChannel()
        AppMethodBeat.o(23483)
    }

    private fun createNotificationChannel() {
        AppMethodBeat.i(23484)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationAccess.createChannel(
                    CHANNEL_ID,
                    "后台运行中",
                    appName,
                    IMPORTANCE_HIGH,
                    NotificationManagerCompat.from(EnvironmentService.getInstance().context))
        }
        AppMethodBeat.o(23484)
    }

    private fun showNotification() {
        AppMethodBeat.i(23485)
        notificationManager?.notify(NOTIFICATION_ID, buildNotification())
        AppMethodBeat.o(23485)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppMethodBeat.i(23486)
        showNotification()
        // Uses the same id as showNotification, so the notification posted just above is replaced,
        // not shown twice.
        startForeground(NOTIFICATION_ID, buildNotification())
        val onStartCommand = super.onStartCommand(intent, flags, startId)
        AppMethodBeat.o(23486)
        return onStartCommand
    }

    private fun buildNotification(): Notification {
        AppMethodBeat.i(23487)
        // A new Notification is built on each call; setPriority(0) is the default priority used
        // before Android O, and on O and later the channel importance applies instead.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(appName)
                .setContentText("后台运行中")
                .setPriority(0)
                .setChannelId(CHANNEL_ID)
                .setAutoCancel(false)
                .build()
        AppMethodBeat.o(23487)
        return notification
    }

    override fun onDestroy() {
        AppMethodBeat.i(23488)
        super.onDestroy()
        notificationManager?.cancel(NOTIFICATION_ID)
        AppMethodBeat.o(23488)
    }
}
