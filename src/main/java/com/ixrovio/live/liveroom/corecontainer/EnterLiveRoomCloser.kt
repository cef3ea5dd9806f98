/*
 * Each invocation posts LiveCloseEvent(1) on the default EventBus, whatever Int it receives;
 * KickOutEventObserver posts the same code when the chat room is invalid.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent

import org.greenrobot.eventbus.EventBus

object EnterLiveRoomCloser : (Int) -> Unit {
    override fun invoke(p1: Int) {
        AppMethodBeat.i(42096);
        EventBus.getDefault().post(LiveCloseEvent(1))
        AppMethodBeat.o(42096);
    }

}
