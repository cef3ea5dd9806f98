/*
 * Handles room message type 11482. It copies the sender's uid, username and avatar into inherited
 * fields, plus the target liveRoomId and source. getNavigationStr then builds a LivePlugin deep
 * link from them, URL-encoding each value.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import java.net.URLEncoder

//飞机票跳转房间
class ShufflingRoomAirTicketMessage : AbsCRoomMessage(11482) {
    var liveRoomId: String? = ""
    var source: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25949)
        super.parseData(data)
        // getString returns null for absent keys, so any of these fields may end up null.
        uid = data.getString("uid")
        username = data.getString("username")
        avatar = data.getString("avatar")
        liveRoomId = data.getString("liveRoomId")
        source = data.getString("source")
        AppMethodBeat.o(25949)
    }

    override fun needFilter() = true

    fun getNavigationStr(): String {
        AppMethodBeat.i(25950)
        // The apply binds only to the final "source=…&localSource=4" literal, so the closing trace
        // call runs when that literal is evaluated, not after the full string is joined.
        return "xiaoxingqiu://plugin/LivePlugin?" +
                "liveRoomId=${encodeParam(liveRoomId)}&anchorAvatar=${encodeParam(avatar)}&" +
                "source=${encodeParam(source)}&localSource=4".apply {
                    AppMethodBeat.o(25950)
                }
    }

    /**
     * A null value becomes the text "null" through toString. Spaces encode as '+', so "a b" gives
     * "a+b".
     */
    private fun encodeParam(value: String?): String = URLEncoder.encode(value.toString(), "UTF-8")
}
