/*
 * Handles the kick-out request's data by showing a success snack bar each time onData is called.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.toastview.SnackBarUtil

/**
 * 踢人后的请求订阅者
 */
class KickOutSubscriber : ApiSubscriber<Boolean>() {

    override fun onData(aObject: Boolean?) {
        AppMethodBeat.i(49631)
        showKickOutSuccess(aObject)
        AppMethodBeat.o(49631)
    }

    protected fun showKickOutSuccess(aObject: Boolean?) {
        AppMethodBeat.i(49630)
        // The text is shown for any payload value, including false or null, because the Boolean is
        // not checked.
        SnackBarUtil.show(R.string.live_text_kick_out_success)
        AppMethodBeat.o(49630)
    }
}
