/*
 * Serves as a base for system messages whose type code the subclass passes in. parseData runs the
 * parent parsing first, then sets the sender fields and adds the operator fields from the same
 * JSON object. needBarrageBorder turns the barrage border off.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 系统消息
 */
open class CRoomSystemMessage(type: Int) : AbsCRoomMessage(type) {

    var operatorUid: String? = null
    var operatorIsAdmin = false
    var operatorIsAnchor = false
    var operatorName: String? = null
    var operatorMsg: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19239)
        // The parent parses first, so the keys read below replace any values it gave the same
        // fields.
        super.parseData(data)
        uid = data.getString("uid")
        userId = data.getString("userId")
        username = data.getString("username")

        // getBooleanValue gives false for a missing key, so a payload without isAdmin or the
        // operator flags leaves them false.
        isAdmin = data.getBooleanValue("isAdmin")
        nameColor = data.getString("nameColor")
        operatorUid = data.getString("operatorUid")
        operatorName = data.getString("operatorName")
        operatorIsAdmin = data.getBooleanValue("operatorIsAdmin")
        operatorIsAnchor = data.getBooleanValue("operatorIsAnchor")
        AppMethodBeat.o(19239)
    }

    override fun needBarrageBorder(): Boolean {
        return false
    }
}
