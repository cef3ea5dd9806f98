/*
 * Parses a gift-upgrade payload (type 11420) into recipient, gift and grade fields plus the
 * sender's display attributes, and renders them as a one-line chat entry. parseData has to run
 * before build, because build reads username and giftName, which only parseData fills in here.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class CRoomGiftUpgradeMessage : AbsCRoomMessage(11420) {
    var toUid: String = ""
        set(value) {
            AppMethodBeat.i(18804)
            field = value
            AppMethodBeat.o(18804)
        }
    var giftId: String = ""
        set(value) {
            AppMethodBeat.i(18805)
            field = value
            AppMethodBeat.o(18805)
        }
    var giftName: String = ""
        set(value) {
            AppMethodBeat.i(18807)
            field = value
            AppMethodBeat.o(18807)
        }
    var giftImg: String = ""
        set(value) {
            AppMethodBeat.i(18808)
            field = value
            AppMethodBeat.o(18808)
        }
    var hasFullGrade = false
    var newGrade = 0

    /**
     * The output is always plain, since richFormat is forced to false whatever the caller passes.
     * The line is the buildName prefix followed by the gift name, and the color applies only to
     * the gift name. For username "Ann" and giftName "Rose" the text reads "Ann: Rose". Returns
     * this so the call can be chained.
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19093)
        this.richFormat = false

        val sb = SpanUtils()

        buildName(sb, "$username: ")

        sb.append(giftName)
        sb.setForegroundColor(LiveColorHelper.getExcMsgColor())

        content = sb.create()
        AppMethodBeat.o(19093)
        return this
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19096)
        // The base parse runs first, so the keys read below replace anything it set on the same
        // properties. Missing boolean or int keys read as false or 0.
        super.parseData(data)
        uid = data.getString("uid")
        toUid = data.getString("toUid")
        giftId = data.getString("giftId")
        giftName = data.getString("giftName")
        hasFullGrade = data.getBooleanValue("hasFullGrade")
        newGrade = data.getIntValue("newGrade")
        giftImg = data.getString("giftImg")
        username = data.getString("userName")
        levelIcon = data.getString("levelIcon")
        isAdmin = data.getBooleanValue("isAdmin")
        userMedal = data.getString("userMedal")
        nameColor = data.getString("nameColor")
        activityTag = data.getString("activityTag")
        AppMethodBeat.o(19096)
    }
}
