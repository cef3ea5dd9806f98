/*
 * Receives an ApiSubscriber result, casts it to Boolean and logs it at error level under the tag
 * "ContinueMessage reject", so true is logged as "true".
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.util.Log

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiSubscriber

class ContinueRejectSubscriber : ApiSubscriber<Any>() {

    override fun onData(any: Any?) {
        AppMethodBeat.i(43796)
        // The cast throws if any is null or not a Boolean, and then nothing is logged.
        logReject(any as Boolean)
        AppMethodBeat.o(43796)

    }

    protected fun logReject(reject: Boolean) {
        AppMethodBeat.i(43794)
        Log.e("ContinueMessage reject", reject.toString())
        AppMethodBeat.o(43794)
    }

}
