/*
 * Parses a user's link request, including profile fields, the label list and applyCount. It
 * renders the request either as a separate name part plus content, or as one combined line. In
 * both forms the content uses the exception color, and buildName from the base class draws the
 * name.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class RTPRequestUserMessage : AbsCRoomMessage(11431) {

    var gender = 0

    var linkId = 0L

    var applyCount = 0

    var showNo: String? = ""

    /**内容文本str*/
    var contentText: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25400)
        super.parseData(data)
        uid = data.getString("uid")
        userId = data.getString("userId")
        username = data.getString("username")
        avatar = data.getString("avatar")
        nameColor = data.getString("nameColor")
        parseLabelList(data)
        showNo = data.getString("showNo")
        gender = data.getIntValue("gender")
        contentText = data.getString("content")
        linkId = data.getLongValue("linkId")
        // A missing gender or applyCount key reads as 0 through getIntValue.
        applyCount = data.getIntValue("applyCount")
        AppMethodBeat.o(25400)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(25401)
        // The base build runs first. The branch below then overwrites content, and in rich mode
        // userPack as well.
        super.build(richFormat)
        if (richFormat) { // 名字与内容分开设置
            SpanUtils().run {
                buildName(this, username)
                userPack = create()
            }
            SpanUtils().let {
                it.append(contentText.toString()).setForegroundColor(LiveColorHelper.getExcMsgColor())
                content = it.create()
            }
        } else { // 名字与内容拼在同一段内容里
            SpanUtils().run {
                // The trailing space is needed because the name and the content go into the same
                // span builder; without it they would run together.
                buildName(this, "$username ")
                append(contentText.toString()).setForegroundColor(LiveColorHelper.getExcMsgColor())
                content = create()
            }
        }
        AppMethodBeat.o(25401)
        return this
    }
}
