/*
 * Immutable value describing one seat operation; every field defaults to an empty string, false or
 * zero.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation

import com.bx.soraka.trace.core.AppMethodBeat

data class MicOperation(
    val uid: String = "",
    val seatId: String = "",
    val isAnchor: Boolean = false,
    val gameState: Int = 0,
    val operationType: Int = 0
) {
    init {
        AppMethodBeat.i(45292)
        AppMethodBeat.o(45292)
    }
}
