/*
 * Subscriber for a paid seat-up request that splits the outcome into two callbacks. A success
 * payload is cast to SeatUpData and passed on, and a failure goes through base handling and then
 * to the failure callback.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.SeatUpData
import com.ixrovio.network.XxqResultSubscriber
import com.elralix.net.bean.ResponseResult

/**
 * 上麦支付请求订阅者
 */
class UpSeatPayReqSubscriber(
    private val onSuccessCallback: (SeatUpData?) -> Unit,
    private val onFailureCallback: (ResponseResult<SeatUpData>) -> Unit
) : XxqResultSubscriber<Any?>() {
    override fun onSuccesses(aObject: Any?) {
        AppMethodBeat.i(49666)
        onUpSeatPaySuccess(aObject as SeatUpData?)
        AppMethodBeat.o(49666)
    }

    protected fun onUpSeatPaySuccess(data: SeatUpData?) {
        AppMethodBeat.i(49665)
        onSuccessCallback(data)
        AppMethodBeat.o(49665)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(responseResult: ResponseResult<Any?>?) {
        AppMethodBeat.i(49667)
        // Base failure handling always runs first; a null responseResult stops there and the
        // failure callback is not called.
        super.onFailure(responseResult)
        responseResult?.let {
            // Generic types are erased, so this cast is not checked at runtime and passes the same
            // response object with its code, message and ext unchanged.
            onFailureCallback(it as ResponseResult<SeatUpData>)
        }
        AppMethodBeat.o(49667)
    }
}
