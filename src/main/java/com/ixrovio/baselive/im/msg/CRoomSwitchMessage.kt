/*
 * Holds a room-switch message of type 11212. parseData copies the live and room identifiers, the
 * layout values and the raw pull-stream array straight from the JSON payload, and needFilter
 * returns true for every instance.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class CRoomSwitchMessage : AbsCRoomMessage(11212) {

    var liveId: String? = ""
    var liveRoomId: String? = ""
    var liveType: Int = 0
    var firstCategoryId: Int = 0
    var landscape: Int = 0
    var background: String? = ""
    var pullStreamInfoList: JSONArray? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19236)
        liveId = data.getString("liveId")
        liveRoomId = data.getString("liveRoomId")
        // getIntValue yields 0 when a key is missing, so absent liveType, firstCategoryId or
        // landscape read as 0.
        liveType = data.getIntValue("liveType")
        firstCategoryId = data.getIntValue("firstCategoryId")
        landscape = data.getIntValue("landscape")
        background = data.getString("background")
        // The array is kept as the raw fastjson value with its entries unparsed, and it is null
        // when the key is absent.
        pullStreamInfoList = data.getJSONArray("pullStreamInfoList")
        AppMethodBeat.o(19236)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
