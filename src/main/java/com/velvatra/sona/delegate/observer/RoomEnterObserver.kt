/*
 * Passes room-entry results, including the roomId and the failure code and message, unchanged to
 * the wrapped SonaRoomCallback; with a null callback nothing is forwarded.
 */
package com.velvatra.sona.delegate.observer

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.SonaRoomCallback

/**
 * 房间进入回调观察者
 */
class RoomEnterObserver(private var callback: SonaRoomCallback?) : SonaRoomCallback {

    override fun onSuccess(roomId: String?) {
        AppMethodBeat.i(11747)
        callback?.onSuccess(roomId)
        AppMethodBeat.o(11747)
    }

    override fun onFailure(code: Int, message: String?) {
        AppMethodBeat.i(11748)
        callback?.onFailure(code, message)
        AppMethodBeat.o(11748)
    }
}
