/*
 * Handles the heartbeat response by logging onError, onFailure or onSuccess under the LiveMonitor
 * tag, then deferring to XxqResultSubscriber's handling; no response data is read here.
 */
package com.ixrovio.live.liveroom.common.monitor

import android.util.Log

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.XxqResultSubscriber
import com.elralix.net.bean.ResponseResult

/**
 * heartbeat 请求的回调类
 */
class LiveMonitorHeartbeatSubscriber : XxqResultSubscriber<Unit>() {
    override fun onError(e: Throwable) {
        AppMethodBeat.i(41307);
        Log.e("LiveMonitor", "onError")
        super.onError(e)
        AppMethodBeat.o(41307);
    }

    override fun onFailure(responseResult: ResponseResult<Unit>?) {
        AppMethodBeat.i(41309);
        Log.e("LiveMonitor", "onFailure")
        super.onFailure(responseResult)
        AppMethodBeat.o(41309);
    }

    override fun onSuccess(responseResult: ResponseResult<Unit>) {
        AppMethodBeat.i(41310);
        // Success is also logged with Log.e, so all three outcomes appear at error level.
        Log.e("LiveMonitor", "onSuccess")
        super.onSuccess(responseResult)
        AppMethodBeat.o(41310);
    }
}
