/*
 * Parses a stream-end notice into the game code and a result flag. needFilter always returns true
 * for this message.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 结束推流
 */
class VideoLinkStreamEndMessage : AbsCRoomMessage(11488) {

    var result: Boolean = false

    /**
     * 推流的游戏code
     */
    var gameCode: String = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(21664)
        super.parseData(data)
        gameCode = data.getString("gameCode")
        // A missing result key reads as false through getBooleanValue.
        result = data.getBooleanValue("result")
        AppMethodBeat.o(21664)
    }

    override fun needFilter(): Boolean {
        return true
    }


}
