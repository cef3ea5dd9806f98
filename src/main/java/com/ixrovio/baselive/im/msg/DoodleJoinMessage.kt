/*
 * Parses the join notice of the draw-and-guess game, type 11401, reading uid and userId from two
 * separate keys; needFilter returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

/**
 * @desc  加入你画我猜游戏通知
 */
class DoodleJoinMessage : DoodleGameMessage(11401) {

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
        userId = data.getString("userId")
    }

    override fun needFilter(): Boolean {
        return true
    }
}
