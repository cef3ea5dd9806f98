/*
 * Wraps a mutable ArrayList of SeatInfo so seats travel as one object.
 */
package com.ixrovio.live.liveroom.common.entity

import com.bx.soraka.trace.core.AppMethodBeat

import java.util.ArrayList

data class SeatInfoList(
    var list: ArrayList<SeatInfo>
) {
    init {
        AppMethodBeat.i(40984)
        AppMethodBeat.o(40984)
    }
}
