/*
 * Logs each outcome of an event report under the PlayerMonitor tag, then passes it to the base
 * subscriber's own handling.
 */
package com.velvatra.superplayer.monitor

import android.util.Log
import com.ixrovio.network.XxqResultSubscriber
import com.elralix.net.bean.ResponseResult

class PlayerEventResultSubscriber : XxqResultSubscriber<Unit>() {
    override fun onError(e: Throwable) {
        // All three callbacks log at error level, success included.
        Log.e("PlayerMonitor", "onError")
        super.onError(e)
    }

    override fun onFailure(responseResult: ResponseResult<Unit>?) {
        Log.e("PlayerMonitor", "onFailure")
        super.onFailure(responseResult)
    }

    override fun onSuccess(responseResult: ResponseResult<Unit>) {
        Log.e("PlayerMonitor", "onSuccess")
        super.onSuccess(responseResult)
    }
}
