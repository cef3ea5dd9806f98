/*
 * Follow-up step that is passed to occupySeat; it calls upSeat on the outer action's component
 * with the same seat id.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat

internal class RechargeResultUpSeatAction(private val outer: RechargeResultAction) : () -> Unit {
    override fun invoke() {
        AppMethodBeat.i(49639)
        AppMethodBeat.i(49640)
        outer.component.upSeat(
            outer.mySeatId
        )
        AppMethodBeat.o(49640)
        AppMethodBeat.o(49639)
    }
}
