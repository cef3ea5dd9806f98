/*
 * Sends game events into the page hosted by this H5 half-screen fragment. Each public method picks
 * an event name and an optional JSON payload, and sendGameEvent formats them into a JavaScript
 * call posted to h5Context.
 */
package com.ixrovio.streaming.room.gamecontainer.flappyboke

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.pengfeizhou.jscore.JSONBuilder
import com.velvatra.android.h5container.H5HalfFragment

class GameFragment : H5HalfFragment(){
    /**
     * The first %s is quoted as the event name and the second is inserted raw, so it must be a JS
     * expression. If the page lacks _YPP_JS_BRIDGE_, the && skips the call.
     */
    private val eventScriptFormat = "javascript:window._YPP_JS_BRIDGE_ && _YPP_JS_BRIDGE_.onEvent('%s', %s);"

    /**
     * 通知游戏开始
     */
    fun releaseBridgeContext() {
        AppMethodBeat.i(41399)
        sendGameEvent("game_game_start", null)
        AppMethodBeat.o(41399)
    }

    /**
     * 接收声音音量
     */
    fun sendSoundVolume(volume: Int) {
        AppMethodBeat.i(41401)
        sendGameEvent("game_receive_sound", JSONBuilder().a("volume", volume).toString())
        AppMethodBeat.o(41401)
    }

    /**
     * 继续游戏
     */
    fun continueGame() {
        AppMethodBeat.i(41403)
        sendGameEvent("game_continue_game", null)
        AppMethodBeat.o(41403)
    }

    /**
     * 发送游戏信息
     */
    fun sendGameEvent(eventName: String?, data: String?) {
        AppMethodBeat.i(41405)
        // A null data prints as the literal null, so continueGame produces
        // onEvent('game_continue_game', null).
        val script = String.format(eventScriptFormat, eventName, data)
        h5Context.post(Runnable { h5Context.evaluateJs(script) })
        AppMethodBeat.o(41405)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(41410)
        super.onDestroyView()
        AppMethodBeat.o(41410)
    }
}
