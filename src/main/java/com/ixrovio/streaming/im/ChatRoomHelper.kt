/*
 * Joins and leaves the IM chat room tied to the current live room, reading the room id, anchor
 * uid, labels and video mode from LiveRepository at each call. enterRoom asks IMSdk to enter and
 * reports success to the caller. On success it turns on rich format and sends an enter message. A
 * connect error, or a kick-out that marks the room invalid, posts LiveCloseEvent(1) on the default
 * EventBus. The same kickOutObserver instance goes to IMSdk on entry and on exit, and exitRoom
 * unregisters the message consumers that enterRoom registered, so the two calls should be paired.
 */
package com.ixrovio.streaming.im

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.core.IMConfig
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.live.liveroom.chatcontainer.IMMessageManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent
import com.velvatra.imservice.chatroom.model.ChatRoomKickOutEvent
import com.velvatra.imservice.sdk.IMObserver
import com.velvatra.sona.SonaRoom
import com.velvatra.util.log.LogUtil
import org.greenrobot.eventbus.EventBus

object ChatRoomHelper {
    // Closes the live room once the chat room has become invalid
    private val kickOutObserver = IMObserver<ChatRoomKickOutEvent> {
        AppMethodBeat.i(34721)
        val reason = it.reason
        if (ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID == reason) {
            EventBus.getDefault().post(LiveCloseEvent(1))
        }

        AppMethodBeat.o(34721)
    }

    /**
     * The caller's result callback runs before the enter message is sent. registerConsumer is
     * called right after the enter request is made, whatever its outcome.
     */
    fun enterRoom(
        room: SonaRoom,
        result: (success: Boolean) -> Unit
    ) {
        AppMethodBeat.i(34726)
        IMSdk.getInstance()
            .enterRoom(room, true,
                LiveRepository.getInstance().liveRoomId,
                enterResult = { success, message, extension ->
                    AppMethodBeat.i(34706)
                    result.invoke(success)
                    if (success) {
                        // Rich format follows isNonVideo, so it is on only for non-video rooms,
                        // and the same value is set on the SDK and in the enter message config.
                        IMSdk.getInstance()
                            .setRichFormat(LiveRepository.getInstance().isNonVideo())
                        IMSdk.getInstance().sendEnterMessage(
                            IMConfig(
                                LiveRepository.getInstance().anchorUid,
                                userLabels = LiveRepository.getInstance().labelList,
                                richFormat = LiveRepository.getInstance().isNonVideo()
                            )
                        )
                    }
                    AppMethodBeat.o(34706)
                }, connectError = { errorCode ->
                    AppMethodBeat.i(34712)
                    EventBus.getDefault().post(LiveCloseEvent(1))
                    AppMethodBeat.o(34712)
                }, kickOutObserver = kickOutObserver)

        IMMessageManager.registerConsumer()
        AppMethodBeat.o(34726)
    }

    fun exitRoom() {
        AppMethodBeat.i(34727)
        LogUtil.log(
            "[LiveRoom] exit LiveRoomId :${LiveRepository.getInstance().liveRoomId}"
        )
        // liveRoomId is read at call time, so it matches the entered room only if it has not
        // changed since enterRoom.
        IMSdk.getInstance()
            .exitRoom(LiveRepository.getInstance().liveRoomId, kickOutObserver)
        // This removes the consumers that enterRoom registered.
        IMMessageManager.unregisterConsumer()
        AppMethodBeat.o(34727)
    }
}
