/*
 * Parses a type-11521 message with a refresh type and an optional list of competition entries.
 * needRefreshApi is true only when the type is 2, and needFilter returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.reflect.TypeToken
import com.velvatra.util.base.JsonUtil

class GrabHeadlinesRefreshMessage : AbsCRoomMessage(11521) {
    var refreshType = 2
    var competitionEntranceList: List<GrabHeadLinesInfo>? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(22528)
        super.parseData(data)
        try {
            // getIntValue gives 0 for a missing key. An absent "type" therefore replaces the
            // default 2, and needRefreshApi returns false.
            refreshType = data.getIntValue("type")
            // The TypeToken keeps the List<GrabHeadLinesInfo> element type at runtime for
            // JsonUtil. If the key is absent, the list keeps its earlier value.
            data.getString("competitionEntranceList")?.let {
                // 获得泛型类型
                val type = object : TypeToken<List<GrabHeadLinesInfo>>() {}.type
                competitionEntranceList = JsonUtil.fromJsonType(it, type)
            }
        } catch (t: Throwable) {
            // 忽略解析异常
        }
        AppMethodBeat.o(22528)
    }

    fun needRefreshApi(): Boolean = refreshType == 2

    override fun needFilter(): Boolean = true
}
