/*
 * Parses message type 11517 into scene, two game ids and uid, each null when its key is absent;
 * needFilter returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class NewGobangGameStartMessage : AbsCRoomMessage(11517) {

    var scene: String? = null
    var gameRecordId: String? = null
    var sonaGameId: String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23262)
        super.parseData(data)
        scene = data.getString("scene")
        gameRecordId = data.getString("gameRecordId")
        sonaGameId = data.getString("sonaGameId")
        // Set after super.parseData, so this key overrides whatever the base parse put in uid.
        uid = data.getString("uid")
        AppMethodBeat.o(23262)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
