/*
 * Setter that replaces the stored SeatInfo with the one given at construction.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.velvatra.pattern.Setter

internal class UpSeatSuccessSetter(private val seatInfo: SeatInfo) : Setter<SeatInfo> {

    override fun update(current: SeatInfo?): SeatInfo {
        AppMethodBeat.i(49656)
        val value = returnSeatInfo(current)
        AppMethodBeat.o(49656)
        return value
    }

    fun returnSeatInfo(seatInfo: SeatInfo?): SeatInfo {
        // The this qualifier is needed because the parameter has the same name as the field.
        return this.seatInfo
    }
}
