/*
 * Function object that is called with no arguments; it holds the component and seat id so that the
 * follow-up action can read them through this instance.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 充值成功后占座，占座完成再上麦
 */
internal class RechargeResultAction(
    internal val component: XYZNonContractSeatOperationComponent,
    private val rechargeCode: Int,
    internal val mySeatId: String
) : () -> Unit {
    override fun invoke() {
        AppMethodBeat.i(49641)
        AppMethodBeat.i(49642)
        // Any other code, such as 0 or 2, does nothing, so neither the seat occupation nor the
        // later upSeat call happens.
        if (rechargeCode == 1) {
            component.occupySeat(
                mySeatId,
                RechargeResultUpSeatAction(this)

            )
        }
        AppMethodBeat.o(49642)
        AppMethodBeat.o(49641)
    }
}
