/*
 * Renders a nobility open or renew announcement (type 11475) as two spans. content holds the
 * congratulation, the buyer's name and where it happened; secondContent holds the nobility name
 * plus an icon. parseData must run first: it fills the buyer from userInfo and the room owner from
 * receiveUserInfo, then picks nobleIcon out of the label list before clearing that list. build
 * chooses the location wording by comparing liveRoomId with the room that IMSdk.instance currently
 * holds.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 *开通/续费贵族的消息
 */
class NobilityOpenChatMessage : AbsCRoomMessage(11475) {

    init {
        AppMethodBeat.i(23292)
    }

    var liveRoomId: String? = ""//直播间id 为空时为透传
    var receiveUid: String? = null
    var receiveName: String? = null
    var nobleLevel: Int? = 0 //开通等级
    var nobleName: String? = ""//开通贵族名称
    var openType: Int? = null //开通类型：0-开通 1-续费
    var scheme: String? = ""
    var nobleIcon: String? = null
    /**
     * Starts empty, so anything reading it before build gets no text; build replaces it with the
     * nobility name and icon span.
     */
    var secondContent: CharSequence = ""
        set(value) {
            AppMethodBeat.i(23286)
            field = value
            AppMethodBeat.o(23286)
        }

    init {
        AppMethodBeat.o(23292)
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23288)
        super.parseData(data)
        // A throw anywhere in this block is swallowed. For example, if receiveUserInfo throws,
        // openType stays null and build reads it as a renewal.
        try {
            data.getJSONObject("userInfo")?.let {
                uid = it.getString("uid")
                avatar = it.getString("avatar")
                username = it.getString("username")
            }

            data.getJSONObject("receiveUserInfo")?.let {
                receiveUid = it.getString("uid")
                receiveName = it.getString("username")
            }
            // getIntValue turns a missing openType into 0, which build treats as an opening rather
            // than a renewal.
            openType = data.getIntValue("openType")
            scheme = data.getString("scheme")
            nobleName = data.getString("nobleName")
            liveRoomId = data.getString("liveRoomId")
            nobleLevel = data.getIntValue("nobleLevel")
            // Labels are parsed only to find the type-11 entry. When several entries match, the
            // last one's URL wins, and the list is then cleared, leaving labelList empty for later
            // readers.
            parseLabelList(data)
            labelList?.let {
                for (item in it) {
                    if (item.type == 11) {
                        nobleIcon = item.param?.url
                    }
                }
            }
            labelList?.clear()
        } catch (e: Throwable) {

        }
        AppMethodBeat.o(23288)
    }


    override fun getItemType(): Int {
        return 1
    }

    override fun needFilter(): Boolean {
        return false
    }


    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(23291)
        super.build(richFormat)
        val content = SpanUtils()
        content.append("恭喜 ").setForegroundColor(LiveColorHelper.getSysMsgColor())
        buildName(content, username + " ", uid)
        // Only openType 0 reads as opened; null or any other value, such as 1, falls through to
        // renewed.
        val open = if (openType != null && openType == 0) {
            "开通了"
        } else {
            "续费了"
        }
        // There are three cases. An empty room id gives just the verb, and a match with
        // IMSdk.instance.liveRoomId gives the in-this-room wording. Any other id names the
        // receiver, so a purchase in room A seen while watching room B says it happened in
        // receiveName's room.
        if (liveRoomId.isNullOrEmpty()) {//透传
            content.append("$open ").setForegroundColor(LiveColorHelper.getSysMsgColor())
        } else if (liveRoomId == IMSdk.instance.liveRoomId) {
            content.append("在本房间${open} ").setForegroundColor(LiveColorHelper.getSysMsgColor())
        } else {
            content.append("在 ").setForegroundColor(LiveColorHelper.getSysMsgColor())
            buildName(content, "$receiveName ", receiveUid)
            content.append("的房间${open} ").setForegroundColor(LiveColorHelper.getSysMsgColor())
        }
        this.content = content.create()

        val content2 = SpanUtils()
        // Both calls get the message type 11475 and nobleLevel, with 0 used when nobleLevel is
        // null; the image call also gets 12f and 12f.
        buildContent(content2, " ${nobleName}贵族", LiveColorHelper.getExcMsgColor(), 11475, nobleLevel ?: 0)
        buildContentImg(content2, R.drawable.base_live_goin_yellow, 11475, nobleLevel ?: 0, 12f, 12f)
        secondContent = content2.create()

        AppMethodBeat.o(23291)
        return this
    }

}
