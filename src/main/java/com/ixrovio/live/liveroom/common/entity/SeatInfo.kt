/*
 * Describes one seat: its id, its seat, game and mic states, and its user. Every field has a
 * default, so SeatInfo() is an idle seat with game waiting and mic off, since all states are 0.
 * The states are plain Ints, so the constants below are not enforced.
 */
package com.ixrovio.live.liveroom.common.entity

import com.bx.soraka.trace.core.AppMethodBeat

data class SeatInfo(
    var seatId: String = "",
    var seatState: Int = 0,
    var gameState: Int = 0,
    var micState: Int = 0,
    var viewMicState: Int = 0,
    var seatUserInfo: SeatUserInfo = SeatUserInfo()
) {
    init {
        AppMethodBeat.i(40969)
        AppMethodBeat.o(40969)
    }
    init {
        AppMethodBeat.i(40970)
        AppMethodBeat.o(40970)
    }
    companion object {
        const val SEAT_STATE_IDLE = 0
        const val SEAT_STATE_OCCUPIED = 1
        const val SEAT_STATE_LOCKED = 2
        const val SEAT_STATE_RESERVED = 3
        const val SEAT_STATE_CLOSED = 4
        const val GAME_STATE_WAITING = 0
        const val GAME_STATE_PLAYING = 1
        const val GAME_STATE_OVER = 2
        const val MIC_STATE_OFF = 0
        const val MIC_STATE_ON = 1
    }
}
