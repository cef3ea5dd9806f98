/*
 * Builds a chat line for message type 11490, in which a user uses a nobility trial card in this
 * room. parseData reads the user from a nested userInfo object and the title, level and days from
 * the top level. build then writes the name followed by the sentence in the
 * LiveColorHelper.getSysMsgColor() colour. getItemType returns 1 and needFilter returns false.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 主播、观看体验卡
 */
class NobilityExperienceMessage : AbsCRoomMessage(11490) {

    init {
        AppMethodBeat.i(23277)
    }

    var liveRoomId: String? = ""//直播间id
    var nobleName: String? = ""//称号
    var nobleLevel: Int? = 0//等级
    var leaseDays: Int? = 0 //体验天数

    init {
        AppMethodBeat.o(23277)
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23273)
        super.parseData(data)
        // Any throw while reading is swallowed, so fields read before it keep their new values and
        // later ones keep their previous values.
        try {
            data.getJSONObject("userInfo")?.let {
                uid = it.getString("uid")
                avatar = it.getString("avatar")
                username = it.getString("username")
            }
            nobleName = data.getString("nobleName")
            nobleLevel = data.getIntValue("nobleLevel")
            leaseDays = data.getIntValue("leaseDays")
        } catch (e: Throwable) {

        }
        AppMethodBeat.o(23273)
    }

    override fun needFilter(): Boolean {
        return false
    }

    override fun getItemType(): Int {
        return 1
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(23276)
        super.build(richFormat)
        val content = SpanUtils()
        buildName(content, "$username ", uid)
        // leaseDays is interpolated directly, so a push without the key reads 0 days; a null
        // nobleName prints as null inside the sentence.
        content.append("在本房间使用${nobleName}贵族体验卡(${leaseDays}天)").setForegroundColor(LiveColorHelper.getSysMsgColor())

        this.content = content.create()
        AppMethodBeat.o(23276)
        return this
    }

}
