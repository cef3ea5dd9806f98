/*
 * Subscriber for cancelling a seat-up payment. On success it runs the base success handling and
 * then the callback.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.XxqResultSubscriber

/**
 * 取消上麦支付请求的订阅者
 */
class UpSeatPayCancelSubscriber(private val callback: () -> Unit) : XxqResultSubscriber<Any?>() {
    override fun onSuccesses(aObject: Any?) {
        AppMethodBeat.i(49664)
        // A non-null payload that is not a Boolean throws at this cast before either the base
        // handling or the callback runs.
        onUpSeatPayCancelSuccess(aObject as Boolean?)
        AppMethodBeat.o(49664)
    }

    protected fun onUpSeatPayCancelSuccess(result: Boolean?) {
        AppMethodBeat.i(49663)
        super.onSuccesses(result)
        callback()
        AppMethodBeat.o(49663)
    }
}
