/*
 * Holds one mutable level value; the no-argument constructor starts it at 0.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.event

import com.bx.soraka.trace.core.AppMethodBeat

class AVLinkLimitLevelEvent(var level: Int) {

    constructor() : this(0) {
        AppMethodBeat.i(40374)
        AppMethodBeat.o(40374)
    }
}
