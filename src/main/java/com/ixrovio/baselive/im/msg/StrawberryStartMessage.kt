/*
 * Room message 11442 that reads a play id plus area, order and prop values. Each of the three
 * values is read with getIntValue, so an absent key gives 0. needFilter is always true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 开始游戏消息
 */
class StrawberryStartMessage : AbsCRoomMessage(11442) {
    var playId: String? = ""
    var area: Int = 0
    var order: Int = 0
    var prop: Int = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26768)
        super.parseData(data)
        playId = data.getString("playId")
        area = data.getIntValue("area")
        order = data.getIntValue("order")
        prop = data.getIntValue("prop")
        AppMethodBeat.o(26768)
    }

    override fun needFilter() = true
}
