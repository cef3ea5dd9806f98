/*
 * Handles room message type 10208. It reads the live room id, chat room id and push URL into
 * non-null String properties whose setters only add trace calls around the store.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

// 通知对应的主播开播
class ShufflingRoomNotifyAnchorLiveMessage : AbsCRoomMessage(10208) {
    var liveRoomId = ""
        set(roomId) {
            AppMethodBeat.i(25968)
            field = roomId
            AppMethodBeat.o(25968)
        }
    var chatRoomId = ""
        set(roomId) {
            AppMethodBeat.i(25971)
            field = roomId
            AppMethodBeat.o(25971)
        }
    var pushUrl = ""
        set(pushUrl) {
            AppMethodBeat.i(25973)
            field = pushUrl
            AppMethodBeat.o(25973)
        }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25975)
        super.parseData(data)
        liveRoomId = data.getString("liveRoomId") ?: ""
        // The JSON key is spelled "chatroomId" with a lowercase r, unlike the property. The ""
        // fallback is needed because the properties are non-null String.
        chatRoomId = data.getString("chatroomId") ?: ""
        pushUrl = data.getString("pushUrl") ?: ""
        AppMethodBeat.o(25975)
    }

    override fun needFilter() = true
}
