/*
 * Carries a safe-tooth announcement of type 10224 from a named user and renders it as a chat line.
 * parseData fills the sender fields inherited from AbsCRoomMessage and the labels through
 * parseLabelList, without calling super.parseData. build then puts the sender name first, appends
 * the text in white and keeps the same plain text as danmuText.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class AVLinkSharkSafeToothMessage : AbsCRoomMessage(10224) {
    var faceId = ""
        set(s) {
            AppMethodBeat.i(18208)
            field = s
            AppMethodBeat.o(18208)
        }
    var toothNo = 0

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18209)
        faceId = data.getString("faceId") ?: ""
        toothNo = data.getIntValue("toothNo")
        uid = data.getString("uid")
        username = data.getString("username")
        avatar = data.getString("avatar")
        nameColor = data.getString("nameColor")
        avatarFrame = data.getString("avatarFrame")
        chatBubbles = data.getString("chatBubbles")
        parseLabelList(data)
        AppMethodBeat.o(18209)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18211)
        this.richFormat = false
        // With toothNo 5 the text is "5号是安全牙齿", which goes both into content and into danmuText.
        val text = "${toothNo}号是安全牙齿"
        val spanUtils: SpanUtils = SpanUtils().apply {
            // The string template turns a null username into the literal "null" before the
            // full-width colon.
            buildName(this, "$username：")
            append(text).setForegroundColor(LiveColorHelper.getWhiteColor())
        }
        content = spanUtils.create()
        danmuText = text
        AppMethodBeat.o(18211)
        return this
    }
}
