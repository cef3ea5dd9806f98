/*
 * Room message 10293 for an anchor leaving a seat: parseData stores the raw seat-down type and
 * game state, and the two accessors interpret them.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString

/**
 *陪玩主播下麦消息
 */
class UnContractAnchorBelowMicMessage : AbsCRoomMessage(10293) {
    /**
     * 麦位下麦类型
     */
    private var seatDownType:String? = ""
    /**
     * 下麦时游戏状态（1:进行中）
     */
    private var seatDownGameState: Int? = 0
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26772)
        super.parseData(data)
        seatDownType = data.getString("seatDownType")
        seatDownGameState = data.getIntValue("seatDownGameState")
        AppMethodBeat.o(26772)
    }

    /**
     * 陪游游戏进行中下麦
     */
    fun playing():Boolean {
        AppMethodBeat.i(26775)
        // Only state 1 counts as playing; a missing key parses as 0 and so reads as not playing.
        val playing = seatDownGameState == 1
        AppMethodBeat.o(26775)
        return playing
    }

    fun seatDownType(): SeatDownType {
        AppMethodBeat.i(26776)
        // Null or empty defaults to SEAT_DOWN_SELF. Any other string goes to SeatDownType.valueOf
        // as given, so it must match a SeatDownType name exactly.
        val seatDownType = if (TextUtils.isEmpty(seatDownType)) {
            SeatDownType.SEAT_DOWN_SELF
        } else {
            SeatDownType.valueOf(seatDownType.orEmptyString())
        }
        AppMethodBeat.o(26776)
        return seatDownType
    }

    override fun needFilter() = true
}
