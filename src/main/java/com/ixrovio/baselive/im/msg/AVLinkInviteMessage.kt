/*
 * Models an incoming link invite of type 10214. parseData reads the sender uid, invite id, game
 * code, duration and tip, and it also sets the inherited username, avatar and label list itself
 * without calling super.parseData.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

/**
 * @desc  :连麦邀请消息
 */

class AVLinkInviteMessage : AbsCRoomMessage(10214) {

    var fromUid: String? = null
    var inviteId: String? = null
    var gameCode: String? = null

    /**
     * 连麦时长
     */
    var duration = 0

    /**
     * 邀请提示语
     */
    var inviteTip: String? = null

    override fun parseData(data: JSONObject) {
        fromUid = data.getString("uid")
        inviteId = data.getLong("inviteId").toString()
        username = data.getString("username")
        avatar = data.getString("avatar")
        gameCode = data.getString("gameCode")
        parseLabelList(data)
        // getIntValue yields 0 when duration is missing.
        duration = data.getIntValue("duration")
        inviteTip = data.getString("inviteTip")
    }

    override fun needFilter(): Boolean {
        return true
    }
}
