/*
 * Holds the start of a guess round (type 11446). parseData copies the room id, guess id, title and
 * uid from the payload, and guessInfo wraps the title for callers. needFilter answers true
 * whatever the contents.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomGuessBeginMessage : AbsCRoomMessage(11446) {
    var liveRoomId: String? = null
    var guessId: String? = null
    var title: String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19102)
        super.parseData(data)
        liveRoomId = data.getString("liveRoomId")
        guessId = data.getString("guessId")
        title = data.getString("title")
        uid = data.getString("uid")
        AppMethodBeat.o(19102)
    }

    /**
     * Creates a new GuessInfo from title alone on every call, so the title is null when the
     * payload had no title key.
     */
    fun guessInfo(): GuessInfo {
        AppMethodBeat.i(19104)
        val guessInfo = GuessInfo(title)
        AppMethodBeat.o(19104)
        return guessInfo
    }

    override fun needFilter(): Boolean {
        return true
    }
}
