/*
 * Links the H5 game page to native code. onPrepare subscribes the event filter to the single load
 * event. When the page fires that event, handleEvent hands control to the delegate's
 * invokeCallback.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext

class FlappyBokePlugin (private val pluginCallback: FlappyBokeGameDelegate) : H5SimplePlugin() {

    var bridgeContext: H5BridgeContext? = null
    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(45674); //method:BeginTime
        // Stores the context of the latest event, replacing any earlier one, even when the action
        // matches no branch below.
        this.bridgeContext = bridgeContext
        val eventName: String? = h5Event?.action
        when (eventName) {
            /**H5加载完毕*/
            "game_game_load" -> {
                // The delegate is notified only for this action; a null event gives a null action
                // and falls through.
                pluginCallback.invokeCallback()
            }
        }
        AppMethodBeat.o(45674); //method:EndTime
    }

    override fun onPrepare(token: H5EventFilter?) {
        AppMethodBeat.i(45675); //method:BeginTime
        token?.addEventName("game_game_load")
        AppMethodBeat.o(45675); //method:EndTime
    }
}
