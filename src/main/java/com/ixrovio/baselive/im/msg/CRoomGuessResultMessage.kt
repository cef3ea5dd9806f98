/*
 * Carries guess results (type 11447). parseData reads the room id and uid, then parseGuessResult
 * turns the result array into a typed list. needFilter returns true unconditionally.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.reflect.TypeToken
import com.velvatra.util.base.JsonUtil

class CRoomGuessResultMessage : AbsCRoomMessage(11447) {
    var liveRoomId: String? = null
    var result: MutableList<GuessResult>? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19115)
        liveRoomId = data.getString("liveRoomId")
        uid = data.getString("uid")
        parseGuessResult(data)
        AppMethodBeat.o(19115)
    }

    private fun parseGuessResult(data: JSONObject) {
        AppMethodBeat.i(19117)
        // When the result key is absent, the list keeps its previous value, which is null on a
        // fresh message. Otherwise the array is turned back into text and read through the
        // TypeToken, whose anonymous subclass keeps the GuessResult element type that erasure
        // would drop.
        val resultArray = data.getJSONArray("result")
        if (resultArray != null) {
            result = JsonUtil.fromJsonType(resultArray.toString(), object : TypeToken<MutableList<GuessResult>>() {}.type)
        }
        AppMethodBeat.o(19117)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
