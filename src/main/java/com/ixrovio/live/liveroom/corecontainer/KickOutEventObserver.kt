/*
 * Reacts to IM chat-room kick-out events. It maps the kick-out reason to a LiveCloseEvent code
 * and, for some reasons, opens a dialog through ARouter. It then logs the reason and detail to
 * Soraka.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent
import com.velvatra.imservice.chatroom.model.ChatRoomKickOutEvent
import com.velvatra.imservice.sdk.IMObserver

import org.greenrobot.eventbus.EventBus

/**
 * 房间操作消息observer、如T人、封禁等事件，用于日志记录及UI提示
 */
object KickOutEventObserver : IMObserver<ChatRoomKickOutEvent> {
    override fun onEvent(event: ChatRoomKickOutEvent?) {
        AppMethodBeat.i(42106);
        val reason = event!!.reason

        // Manager kick-out and blacklisting both post close code 2. They then open the "outroom"
        // dialog, whose text names the anchor currently held by LiveRepository.
        if (ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER == reason ||
            ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED == reason
        ) {
            val str = "抱歉，你已被踢出" + LiveRepository.getInstance().anchorName + "的直播间"
            EventBus.getDefault().post(LiveCloseEvent(2))

            ARouter.getInstance().build("/live/pages/dialog")
                .withString("type", "outroom")
                .withString("content", str)
                .navigation();
        } else if (ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID == reason) {
            // 房间失效，不再提示，直接关闭
            EventBus.getDefault().post(LiveCloseEvent(1))
        }

        // This runs for every reason, including reasons that neither close the room nor show a
        // dialog. The detail is appended after the reason name.
        Soraka.logInfo(
            "XYZSorakaSceneIM",
            "NIMChatroomBeKicked",
            reason.name,
            "NIMChatroomBeKicked:" + reason.name + " - " + event.detail
        )
        AppMethodBeat.o(42106);
    }
}
