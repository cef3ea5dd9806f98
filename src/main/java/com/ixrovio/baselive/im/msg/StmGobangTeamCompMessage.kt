/*
 * Room message with type code -10007 that declares a gobangGameData slot; its needFilter always
 * returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 *@Description 字麦队伍胜利消息
 */
class StmGobangTeamCompMessage : AbsCRoomMessage(-10007) {
    var gobangGameData: GobangGameData? = null
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26033)
        AppMethodBeat.o(26033)
    }

    override fun needFilter() = true
}
