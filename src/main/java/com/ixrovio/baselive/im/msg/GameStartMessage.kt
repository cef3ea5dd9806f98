/*
 * Reads game start fields after the base parse, including difficulty and feeType from the nested
 * ext object, and build renders the content text as one span in the system-message color.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 游戏开启消息
 *
 */
class GameStartMessage : AbsCRoomMessage(11459) {
    var scene: String = ""
        set(value) {
            AppMethodBeat.i(21219)
            field = value
            AppMethodBeat.o(21219)
        }

    var gameId: String = ""
        set(value) {
            AppMethodBeat.i(21222)
            field = value
            AppMethodBeat.o(21222)
        }

    var bubbleCount: Int = 0
    var bubbleTip: String? = ""
    var difficulty: String? = ""
    var contentTex: String? = ""
    var feeType: String = ""
        set(value) {
            AppMethodBeat.i(21224)
            field = value
            AppMethodBeat.o(21224)
        }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(21225)
        super.parseData(data)
        scene = data.getString("scene") ?: ""
        gameId = data.getString("gameId") ?: ""
        // getIntValue yields 0 when bubbleCount is absent.
        bubbleCount = data.getIntValue("bubbleCount")
        bubbleTip = data.getString("bubbleTip")
        contentTex = data.getString("content")
        // difficulty and feeType come from the nested "ext" object, and fall back to null and an
        // empty string when it is absent.
        difficulty = data.getJSONObject("ext")?.getString("difficulty")
        feeType = data.getJSONObject("ext")?.getString("feeType") ?: ""
        AppMethodBeat.o(21225)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(21226)
        // The richFormat argument is ignored; the flag is always set to false, and a null
        // contentTex renders as an empty span.
        this.richFormat = false

        val spanUtils = SpanUtils()
        spanUtils.append(contentTex ?: "").setForegroundColor(LiveColorHelper.getSysMsgColor())

        content = spanUtils.create()

        AppMethodBeat.o(21226)
        return this
    }
}
