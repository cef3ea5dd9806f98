/*
 * Reads scene, gameId, the content text and the raw ext object after the base parse, and build
 * renders the content text as one span in the system-message color.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 游戏结束消息
 *
 */
class GameEndMessage : AbsCRoomMessage(11460) {
    var scene: String = ""
        set(value) {
            AppMethodBeat.i(21209)
            field = value
            AppMethodBeat.o(21209)
        }

    var gameId: String = ""
        set(value) {
            AppMethodBeat.i(21210)
            field = value
            AppMethodBeat.o(21210)
        }

    var contentTex: String? = ""
    var ext: JSONObject? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(21214)
        super.parseData(data)
        // Missing scene or gameId keys become empty strings, while a missing content leaves
        // contentTex null.
        scene = data.getString("scene") ?: ""
        gameId = data.getString("gameId") ?: ""
        contentTex = data.getString("content")
        ext = data.getJSONObject("ext")
        AppMethodBeat.o(21214)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(21215)
        // The richFormat argument is ignored; the flag is always set to false.
        this.richFormat = false

        val spanUtils = SpanUtils()
        // A null contentTex renders as an empty span.
        spanUtils.append(contentTex ?: "").setForegroundColor(LiveColorHelper.getSysMsgColor())

        content = spanUtils.create()

        AppMethodBeat.o(21215)
        return this
    }
}
