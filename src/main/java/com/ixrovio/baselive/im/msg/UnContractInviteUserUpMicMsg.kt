/*
 * Parses a type 10288 message that invites a user onto a seat. It copies the user, invite and seat
 * fields from the JSON and decodes an optional nested game object.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse
import com.ixrovio.baselive.user.model.UnContractGameInfo

/**
 *   desc   :非合约公会-邀请用户上麦消息
 */

class UnContractInviteUserUpMicMsg : AbsCRoomMessage(10288) {

    var inviteId: String? = ""
    var duration: Long? = 0
    var inviteTip: String? = ""
    var type: Int? = 0
    var seatId: String? = ""
    var game: UnContractGameInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26831)
        super.parseData(data)
        uid = data.getString("uid")
        username = data.getString("username")
        avatar = data.getString("avatar")
        inviteId = data.getString("inviteId")
        inviteTip = data.getString("inviteTip")
        // getLongValue and getIntValue give 0 for missing keys, while the getString fields stay
        // null when absent.
        duration = data.getLongValue("duration")
        type = data.getIntValue("type")
        seatId = data.getString("seatId")

        val gameStr = data.getString("game")
        // game is set only when the payload has a game entry; otherwise it keeps its null default.
        gameStr?.let {
            game = parse(gameStr, UnContractGameInfo::class.java)
        }

        parseLabelList(data)

        AppMethodBeat.o(26831)
    }

    override fun needFilter() = true
}
