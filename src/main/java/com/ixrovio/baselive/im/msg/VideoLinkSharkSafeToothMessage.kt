/*
 * Parses a room message that announces which tooth number is safe, together with the sender's
 * profile fields, and builds a chat line of the sender's name followed by white text that is also
 * used as danmuText. parseData must run before build, because build reads toothNo and username set
 * there.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 视频连麦安全牙齿
 */
class VideoLinkSharkSafeToothMessage : AbsCRoomMessage(10224) {
    var faceId: String = ""
    var toothNo = 0
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(21574)
        // A missing faceId becomes an empty string. A missing toothNo reads as 0 through
        // getIntValue.
        faceId = data.getString("faceId").orEmpty()
        toothNo = data.getIntValue("toothNo")
        uid = data.getString("uid")
        username = data.getString("username")
        avatar = data.getString("avatar")
        nameColor = data.getString("nameColor")
        avatarFrame = data.getString("avatarFrame")
        chatBubbles = data.getString("chatBubbles")
        parseLabelList(data)
        AppMethodBeat.o(21574)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(21575)
        // Plain formatting is forced whatever richFormat the caller passes. For example, toothNo 3
        // gives the text "3号是安全牙齿".
        this.richFormat = false
        val text = "$toothNo" + "号是安全牙齿"
        val builder = SpanUtils()
        buildName(builder, "$username：")
        builder.append(text).setForegroundColor(LiveColorHelper.getWhiteColor())
        content = builder.create()
        danmuText = text
        AppMethodBeat.o(21575)
        return this
    }
}
