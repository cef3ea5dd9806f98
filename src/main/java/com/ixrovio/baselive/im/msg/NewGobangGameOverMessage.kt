/*
 * Parses message type 11518 into scene, two game ids, uid, a title, separate content strings for
 * users and for the anchor, userType and type. Each value comes from fastjson getString, so an
 * absent key leaves that field null, and needFilter returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class NewGobangGameOverMessage : AbsCRoomMessage(11518) {

    var scene: String? = null
    var gameRecordId: String? = null
    var sonaGameId: String? = null
    var title: String? = null
    var userContent: String? = null
    var anchorContent: String? = null
    var userType: String? = null
    var type: String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23261)
        super.parseData(data)
        scene = data.getString("scene")
        gameRecordId = data.getString("gameRecordId")
        sonaGameId = data.getString("sonaGameId")
        // uid is the inherited field, overwritten here after super.parseData has already run.
        uid = data.getString("uid")
        title = data.getString("title")
        userContent = data.getString("userContent")
        anchorContent = data.getString("anchorContent")
        userType = data.getString("userType")
        type = data.getString("type")
        AppMethodBeat.o(23261)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
