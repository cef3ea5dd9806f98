/*
 * Parses a stream-start notice into the stream URL and the game code. It also reads a gift info
 * object, but only for the game code "SHARK". needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parseObject

/**
 * 开始推流
 */
class VideoLinkStreamStartMessage : AbsCRoomMessage(11487) {
    var streamUrl: String = ""

    /**
     * 推流的游戏code
     */
    var gameCode: String = ""

    var biscuitGift: SharkGiftInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(21669)
        super.parseData(data)
        streamUrl = data.getString("streamUrl")
        gameCode = data.getString("gameCode")
        // The comparison is case-sensitive. For any other game code, biscuitGift is not set here
        // and stays null on a new message.
        if (gameCode == "SHARK") {
            data.getString("giftInfo")?.let {
                biscuitGift = parseObject(it, SharkGiftInfo::class.java)
            }
        }
        AppMethodBeat.o(21669)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
