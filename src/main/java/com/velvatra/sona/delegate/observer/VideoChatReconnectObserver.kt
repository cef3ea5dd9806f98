/*
 * Forwards each success or failure outcome unchanged to the wrapped PluginCallback; when that
 * callback is null, each method only runs its paired AppMethodBeat.i/o calls.
 */
package com.velvatra.sona.delegate.observer

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.plugin.PluginCallback

/**
 * video plugin 重连通用回调
 */
class VideoChatReconnectObserver(private var callback: PluginCallback?) : PluginCallback {

    override fun onSuccess() {
        AppMethodBeat.i(11749)
        callback?.onSuccess()
        AppMethodBeat.o(11749)
    }

    override fun onFailure(code: Int, message: String?) {
        AppMethodBeat.i(11750)
        callback?.onFailure(code, message)
        AppMethodBeat.o(11750)
    }
}
