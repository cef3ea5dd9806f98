/*
 * Turns the server's game-end notice into a single line in the system message color. needFilter
 * reports whether there is any text to show.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

// 11455
class RiskGameEndMessage : AbsCRoomMessage(11455) {

    var riskContent: String? = ""

    var adventureId: Int = 0

    var anchorUid: String? = ""

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
        riskContent = data.getString("riskContent")
        adventureId = data.getIntValue("adventureId")
        anchorUid = data.getString("anchorUid")
    }

    /**
     * The richFormat argument is ignored. The flag is forced to false, so the result is always one
     * content span.
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        // 系统提示消息
        this.richFormat = false
        val msgBuilder = SpanUtils()
        msgBuilder
                .append(riskContent.toString()).setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = msgBuilder.create()
        return this
    }

    override fun needFilter(): Boolean {
        // True when riskContent is null or empty, for example when the "riskContent" key was
        // missing from the data.
        return TextUtils.isEmpty(riskContent)
    }

}
