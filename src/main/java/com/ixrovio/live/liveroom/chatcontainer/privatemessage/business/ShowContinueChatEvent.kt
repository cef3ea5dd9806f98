/*
 * A singleton whose initializer only emits paired AppMethodBeat markers and holds no state.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import com.bx.soraka.trace.core.AppMethodBeat

object ShowContinueChatEvent {
    init {
        AppMethodBeat.i(33694)
        AppMethodBeat.o(33694)
    }
}
