/*
 * Bridges actions raised by the H5 game page to FlappybokeGameView. onPrepare subscribes to four
 * action names and handleEvent routes them. Load, game over and pause go to the view's callbacks,
 * while player data is pushed straight to SEIPushManager as a JSON string.
 */
package com.ixrovio.streaming.room.gamecontainer.flappyboke

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.sei.SEIPushManager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.util.log.LogUtil

class FlappybokePlugin(pluginCallback: FlappybokeGameView) : H5SimplePlugin() {
    var bridgeContext: H5BridgeContext? = null

    private val pluginCallback: FlappybokeGameView

    init {
        AppMethodBeat.i(41359)
        this.pluginCallback = pluginCallback
        AppMethodBeat.o(41359)
    }

    override fun handleEvent(context: H5BridgeContext?, h5Event: H5Event?) {
        AppMethodBeat.i(41357)
        // Overwritten on every event, so it holds the context of the most recent one.
        bridgeContext = context
        when (h5Event?.action) {
            "game_game_load" -> {
                LogUtil.i("[LiveRoom][game] game start game_game_load")
                pluginCallback.onGameLoaded()
            }
            "game_gameover" -> pluginCallback.onGameOver()
            "game_game_pause" -> pluginCallback.onGamePause()
            "game_player_data" -> SEIPushManager.updateFlappyBoke(playerData = h5Event!!.params.toJSONString())
        }
        AppMethodBeat.o(41357)
    }

    override fun onPrepare(eventFilter: H5EventFilter?) {
        AppMethodBeat.i(41358)
        // These names must match the strings in handleEvent's when block.
        eventFilter?.addEventName("game_game_load")
        eventFilter?.addEventName("game_gameover")
        eventFilter?.addEventName("game_game_pause")
        eventFilter?.addEventName("game_player_data")
        AppMethodBeat.o(41358)
    }
}
