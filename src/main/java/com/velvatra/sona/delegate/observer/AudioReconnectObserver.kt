/*
 * Forwards each success or failure outcome unchanged to the wrapped PluginCallback; when that
 * callback is null, each method only runs its paired AppMethodBeat.i/o calls.
 */
package com.velvatra.sona.delegate.observer

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.plugin.PluginCallback

/**
 * audio 重连通用回调
 */
class AudioReconnectObserver(private var callback: PluginCallback?) : PluginCallback {

    override fun onSuccess() {
        AppMethodBeat.i(11738)
        callback?.onSuccess()
        AppMethodBeat.o(11738)
    }

    override fun onFailure(code: Int, message: String?) {
        AppMethodBeat.i(11739)
        callback?.onFailure(code, message)
        AppMethodBeat.o(11739)
    }
}
