/*
 * Reacts to room messages that close the screen: onReceiveMsg picks out anchor-close and
 * server-close messages, and handleCloseMessage posts a ScreenCloseEvent carrying the message's
 * reason on the default EventBus. The other lifecycle overrides do nothing beyond their paired
 * AppMethodBeat calls.
 */
package com.ixrovio.streaming.room.container.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CloseByAnchorMessage
import com.ixrovio.baselive.im.msg.CloseByServerMessage
import com.ixrovio.streaming.event.ScreenCloseEvent
import org.greenrobot.eventbus.EventBus

class ScreenCoreComponent: BaseComponent() {

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(22798)
        AppMethodBeat.o(22798)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(22800)
        AppMethodBeat.o(22800)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(22801)
        AppMethodBeat.o(22801)
    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(22803)
        AppMethodBeat.o(22803)
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(22795)
        // Any other message type falls through the when with no action; both close types are
        // passed on as CloseByAnchorMessage.
        when(message){
            is CloseByAnchorMessage,is CloseByServerMessage -> handleCloseMessage(message as CloseByAnchorMessage)
        }
        AppMethodBeat.o(22795)
    }

    private fun handleCloseMessage(message: CloseByAnchorMessage) {
        AppMethodBeat.i(22796)
        // The CloseByServerMessage test runs before the fallback, so a server close posts event
        // code 4 and any other message posts code 3; both carry message.reason.
        when(message){
            is CloseByServerMessage -> EventBus.getDefault().post(ScreenCloseEvent(4,message.reason))
            else -> EventBus.getDefault().post(ScreenCloseEvent(3,message.reason))
        }
        AppMethodBeat.o(22796)
    }
}
