/*
 * Holds one dice roll of the adventure game: who rolled, the anchor, the game id, the start and
 * target positions, the points and the source, and whether the game ends. It has no build
 * override, and needFilter returns true for every instance.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

// 11454
class RiskGameDiceMessage : AbsCRoomMessage(11454) {

    var anchorUid: String? = ""

    var adventureId: Int = 0

    var currentIndex: Int = 0

    var forwardIndex: Int = 0

    var point: Int = 0

    var source: Int = 0

    var isEnd: Boolean = false

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
        anchorUid = data.getString("anchorUid")
        adventureId = data.getIntValue("adventureId")
        // getIntValue turns each missing numeric key into 0, and getBooleanValue turns a missing
        // "isEnd" into false.
        currentIndex = data.getIntValue("currentIndex")
        forwardIndex = data.getIntValue("forwardIndex")
        point = data.getIntValue("point")
        source = data.getIntValue("source")
        isEnd = data.getBooleanValue("isEnd")
    }

    override fun needFilter(): Boolean {
        return true
    }
}
