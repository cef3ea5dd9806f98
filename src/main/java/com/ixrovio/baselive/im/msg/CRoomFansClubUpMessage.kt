/*
 * Parses fan-club upgrade notice 11425 into display text, fans level and uid. build always renders
 * the text as a single span in the system color, regardless of richFormat. needFilter hides the
 * message unless uid matches the current user.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils

/**
 * 主播的粉丝团升级通知
 */
class CRoomFansClubUpMessage : AbsCRoomMessage(11425) {
    var contentText: String? = ""
    var fansLevel: Int? = 1

    init {
        AppMethodBeat.i(18782)
        AppMethodBeat.o(18782)
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18777)
        super.parseData(data)
        contentText = data.getString("text")
        // getIntValue yields 0 when the key is absent, replacing the default of 1.
        fansLevel = data.getIntValue("fansLevel")
        uid = data.getString("uid")
        AppMethodBeat.o(18777)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18779)
        this.richFormat = false
        val msgUtils: SpanUtils = SpanUtils()
        // Requires a text key in the payload, since !! throws on null.
        msgUtils
            .append(contentText!!)
            .setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = msgUtils.create()
        AppMethodBeat.o(18779)
        return this
    }

    override fun needFilter(): Boolean {
        AppMethodBeat.i(18780)
        val needFilter = !LiveUserManager.getInstance().isCurrentUser(uid)
        AppMethodBeat.o(18780)
        return needFilter
    }

}
