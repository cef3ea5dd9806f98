/*
 * Bridges H5 page events to the gobang delegate. onPrepare subscribes the filter to the load and
 * end action names, and handleEvent then routes each received event by its action to the matching
 * delegate call.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

class GobangPlugin(private val pluginCallback: GobangGameDelegate): H5SimplePlugin() {

    var bridgeContext: H5BridgeContext? = null

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(49425);
        // Keeps the most recent bridge context before dispatch, whatever the action turns out to
        // be.
        this.bridgeContext = bridgeContext
        // A null event or any other action matches no branch and is ignored.
        when (h5Event?.action){
            "game_game_load" -> {
                pluginCallback.invokeCallback()
            }
            "game_game_end" -> {
                pluginCallback.invokeGameEnd()
            }
        }
        AppMethodBeat.o(49425);
    }

    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        AppMethodBeat.i(49426);
        h5EventFilter?.addEventName("game_game_load")
        h5EventFilter?.addEventName("game_game_end")
        AppMethodBeat.o(49426);
    }
}
