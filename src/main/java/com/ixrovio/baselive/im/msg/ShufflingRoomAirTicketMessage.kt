package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

//飞机票跳转房间
class ShufflingRoomAirTicketMessage : AbsCRoomMessage(11482) {
    var liveRoomId: String? = ""
    var source: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25949)
        super.parseData(data)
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
        return "xiaoxingqiu://plugin/LivePlugin?" +
                "liveRoomId=$liveRoomId&anchorAvatar=${avatar}&" +
                "source=$source&localSource=4".apply {
                    AppMethodBeat.o(25950)
                }
    }
}
