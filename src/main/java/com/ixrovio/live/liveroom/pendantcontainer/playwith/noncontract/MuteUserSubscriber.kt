/*
 * Handles the mute request's data by showing a success icon toast each time onData is called.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.network.ApiSubscriber
import com.velvatra.lux.widget.toast.LuxToast

/**
 * 静音用户后的请求订阅者
 */
class MuteUserSubscriber : ApiSubscriber<Boolean>() {
    override fun onData(aObject: Boolean?) {
        AppMethodBeat.i(49633)
        showMuteSuccess(aObject)
        AppMethodBeat.o(49633)
    }

    protected fun showMuteSuccess(aObject: Boolean?) {
        AppMethodBeat.i(49632)
        // The toast is shown for any payload value, including false or null, because the Boolean
        // is not checked.
        LuxToast.showIconToastRes(R.string.live_text_mute_success)
        AppMethodBeat.o(49632)
    }
}
