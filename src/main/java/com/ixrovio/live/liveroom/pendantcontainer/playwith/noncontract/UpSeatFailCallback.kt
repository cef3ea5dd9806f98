/*
 * Turns a failed seat-up response into UI feedback. Code "8500" posts a recharge hint event,
 * "8501" posts the first-recharge dialog event with the response's ext data, and any other code or
 * a null code shows the response message as a toast.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.common.data.bean.SeatUpData
import com.mivomex.common.toastview.ToastUtil
import com.elralix.net.bean.ResponseResult

/**
 * 上麦失败后回调
 */
internal object UpSeatFailCallback : (ResponseResult<SeatUpData>) -> Unit {
    override fun invoke(responseResult: ResponseResult<SeatUpData>) {
        AppMethodBeat.i(49654)
        val errCode = responseResult.getCode()
        // A null code takes the same toast path as an unknown code, so both end in showing
        // getMsg().
        if (errCode != null) {
            when (errCode) {
                "8500" -> {
                    LiveHelper.postEvent(LiveEvent.RechargeHintEvent)
                }
                "8501" -> {
                    LiveHelper.postEvent(LiveEvent.ShowFirstRechargeDialogEvent(true, responseResult.ext))
                }
                else -> {
                    // Codes are compared as exact strings, so a value like "08500" or "8500 "
                    // falls through to this toast.
                    ToastUtil.show(responseResult.getMsg())
                }
            }
        } else {
            ToastUtil.show(responseResult.getMsg())
        }
        AppMethodBeat.o(49654)
    }
}
