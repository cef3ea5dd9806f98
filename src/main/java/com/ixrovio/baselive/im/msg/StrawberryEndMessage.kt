/*
 * Room message 11445 sent when the game ends. parseData reads the play id, a count and an amount,
 * and build replaces content with one fixed, system-colored summary.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.utils.CommonUtils
import com.mivomex.common.util.SpanUtils

/**
 * 活动结束消息，用于生成固定消息
 */
class StrawberryEndMessage : AbsCRoomMessage(11445) {
    var playId: String? = ""
    var count: Int = 0
    var amount: Long = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26756)
        super.parseData(data)
        playId = data.getString("playId")
        count = data.getIntValue("count")
        amount = data.getLongValue("amount")
        AppMethodBeat.o(26756)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(26758)
        // The richFormat argument is ignored; this message always renders as a single plain line.
        this.richFormat = false
        val builder = SpanUtils()
        // For count 3 and amount 120, the text ends with 3次，收获120 followed by the currency name
        // from CommonUtils.
        builder.append(
            "游戏结束，主播成功吃到草莓及躲避炸弹"
                    + count + "次，收获" + amount +
                    CommonUtils.getCurrencyName()
        ).setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = builder.create()
        AppMethodBeat.o(26758)
        return this
    }
}
