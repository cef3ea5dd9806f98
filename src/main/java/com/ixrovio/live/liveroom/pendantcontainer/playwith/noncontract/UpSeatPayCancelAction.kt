/*
 * No-op function object for places that need a callback after the seat-up payment is cancelled.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 上麦支付取消后的空回调
 */
internal object UpSeatPayCancelAction : () -> Unit {
    override fun invoke() {
        AppMethodBeat.i(49661)
        AppMethodBeat.o(49661)
    }
}
