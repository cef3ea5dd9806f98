/*
 * Forwards each success or failure outcome unchanged to the wrapped PluginCallback; when that
 * callback is null, each method only runs its paired AppMethodBeat.i/o calls.
 */
package com.velvatra.sona.delegate.observer

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.plugin.PluginCallback

/**
 * connect 重连通用回调
 */
class ConnectReconnectObserver(private var callback: PluginCallback?) : PluginCallback {

    override fun onSuccess() {
        AppMethodBeat.i(11745)
        callback?.onSuccess()
        AppMethodBeat.o(11745)
    }

    override fun onFailure(code: Int, message: String?) {
        AppMethodBeat.i(11746)
        callback?.onFailure(code, message)
        AppMethodBeat.o(11746)
    }
}
