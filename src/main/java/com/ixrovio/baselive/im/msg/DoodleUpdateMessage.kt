/*
 * Carries the doodle-game score update (type 11404). getIntValue gives 0 when rightCount is
 * absent, and needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @desc   <p>你画我猜的分数更新</p>
 *
 */
class DoodleUpdateMessage : AbsCRoomMessage(11404) {
    var rightCount: Int = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(20502)
        super.parseData(data)
        this.rightCount =
            data.getIntValue("rightCount")
        AppMethodBeat.o(20502)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
