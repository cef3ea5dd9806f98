/*
 * Subscriber for a free seat-up request; on success it passes the payload to the callback as
 * SeatUpData.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.SeatUpData
import com.ixrovio.network.XxqResultSubscriber

/**
 * 上麦请求订阅者
 */
class UpSeatFreeSubscriber(private val callback: (SeatUpData?) -> Unit) : XxqResultSubscriber<Any?>() {
    override fun onSuccesses(aObject: Any?) {
        AppMethodBeat.i(49660)
        // The payload must be null or a SeatUpData; any other type throws ClassCastException here,
        // before the callback runs.
        onUpSeatSuccess(aObject as SeatUpData?)
        AppMethodBeat.o(49660)
    }

    protected fun onUpSeatSuccess(data: SeatUpData?) {
        AppMethodBeat.i(49659)
        callback(data)
        AppMethodBeat.o(49659)
    }
}
