/*
 * Parses the begin-game room notice of type 11440, keeping the sender's uid and avatar on top of
 * the base fields; needFilter returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

/**
 * @desc  开启游戏的通知
 */
class CRoomBeginGameMessage : AbsCRoomMessage(11440), DoingGameData {

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
        avatar = data.getString("avatar")
    }

    override fun needFilter(): Boolean {
        return true
    }
}
