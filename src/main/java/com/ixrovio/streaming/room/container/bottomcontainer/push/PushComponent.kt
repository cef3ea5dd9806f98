/*
 * Turns room messages and forced-close events into either a system notification or an in-app
 * floating message, chosen by ScreenPreference's isUseNofiChannel flag. It also opens the push
 * settings dialog on request. setup must run first, because it builds the notification manager
 * and, on Android O and later, the channel that notifications here are posted to; while the
 * manager is null no system notification is posted. Room messages are surfaced only while the app
 * is in the background and only after they pass PushFilterManager, while forced-close events are
 * surfaced regardless of foreground state.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.push

import android.app.NotificationManager
import android.view.ViewGroup
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomFollowMessage
import com.ixrovio.baselive.im.msg.CRoomLikeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.NotificationAccess
import com.ixrovio.streaming.common.utils.data.ScreenPreference
import com.ixrovio.streaming.room.manager.ScreenRoomManager
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.app.AppLifecycleManager

class PushComponent : BaseComponent() {

    companion object {
        /**
         * One fixed id is used for every notification here, so a newer notification replaces the
         * previous one instead of stacking.
         */
        private const val NOTIF_ID: Int = 1011
        /**
         * Serves both as the id of the channel created in setup and as the channel each builder
         * posts to.
         */
        private const val NOTIF_MSG_ID: String = "helper_message"
    }

    private var notificationManager: NotificationManagerCompat? = null

    override fun setup(rootView: ViewGroup) {
        AppMethodBeat.i(23350)
        super.setup(rootView)
        val environment = EnvironmentService.getInstance()
        // Built from the environment's context rather than the component's, so it does not rely on
        // getContext returning a value.
        notificationManager = NotificationManagerCompat.from(environment.context)
        createNotificationChannelIfNeed()
        AppMethodBeat.o(23350)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(23351)
        AppMethodBeat.o(23351)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(23352)
        AppMethodBeat.o(23352)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(23354)
        AppMethodBeat.o(23354)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(23353)
        AppMethodBeat.o(23353)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(23358)
        if (event is LiveEvent.OpenPushSettingPanel) {
            showPushSettingDialog()
        } else if (event is LiveEvent.ForceCloseEvent) {
            // Unlike onReceiveMsg, this path has no foreground check, so the end-of-live notice is
            // shown even while the app is in front. The event's reason becomes the body text.
            if (ScreenPreference.getInstance().isUseNofiChannel()) {
                val context = getContext()
                if (context != null) {
                    val notification = NotificationCompat.Builder(context, NOTIF_MSG_ID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("直播结束")
                        .setContentText(event.reason)
                        .setPriority(0)
                        .setAutoCancel(true)
                        .build()
                    if (notification != null) {
                        notificationManager?.notify(NOTIF_ID, notification)
                    }
                }
            } else {
                ScreenRoomManager.getInstance().showFloatMessage("直播结束", event.reason, null)
            }
        }
        AppMethodBeat.o(23358)
    }

    private fun showPushSettingDialog() {
        AppMethodBeat.i(23355)
        val context = getContext()
        if (context is FragmentActivity) {
            val dialog = PushSettingDialog()
            dialog.show(context.supportFragmentManager)
        }
        AppMethodBeat.o(23355)
    }

    private fun createNotificationChannelIfNeed() {
        AppMethodBeat.i(23356)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The local copy lets the null check smart-cast the mutable property.
            val notificationManager = notificationManager
            if (notificationManager != null) {
                NotificationAccess.createChannel(
                    NOTIF_MSG_ID, "消息", "直播间的聊天消息", NotificationManager.IMPORTANCE_DEFAULT,
                    notificationManager
                )
            }
        }
        AppMethodBeat.o(23356)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(23357)

        val lifecycleManager = AppLifecycleManager.getInstance()
        // In the foreground nothing is pushed. The trace exit call is repeated here so that this
        // early return still closes the entry made above.
        if (lifecycleManager.isForeground) {
            AppMethodBeat.o(23357)
            return
        }

        // A null result means the filter chain dropped the message, and nothing is shown.
        val filterMessage = PushFilterManager.getInstance().filterMessage(message)
        if (filterMessage != null) {
            // Picks the body text by message type. For example, a GiftCollectMessage with count 2
            // and hitCount 5 reports 10 of that gift. Any other type that passes the filters gets
            // an empty body under its sender's name.
            val content: CharSequence = if (message is CRoomTextMessage) {
                message.barrageText
            } else if (message is CRoomEnterMessage) {
                "进入了直播间"
            } else if (message is CRoomFollowMessage) {
                "关注了你"
            } else if (message is CRoomLikeMessage) {
                "喜欢了你"
            } else if (message is GiftCollectMessage) {
                "赠送了" + message.count * message.hitCount + "个" + message.giftName
            } else {
                ""
            }
            if (ScreenPreference.getInstance().isUseNofiChannel()) {
                val context = getContext()
                if (context != null) {
                    val notification = NotificationCompat.Builder(context, NOTIF_MSG_ID)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(message.userName)
                        .setContentText(content)
                        .setPriority(0)
                        .setAutoCancel(true)
                        .build()
                    if (notification != null) {
                        notificationManager?.notify(NOTIF_ID, notification)
                    }
                }
            } else {
                // The floating message also receives the filtered message itself, which the
                // system-notification path does not use.
                ScreenRoomManager.getInstance().showFloatMessage(
                    message.userName, content.toString(), filterMessage
                )
            }
        }

        AppMethodBeat.o(23357)
    }
}
