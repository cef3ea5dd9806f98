/*
 * Turns a red-packet broadcast from a live room into a chat line and a room notice. parseData
 * copies the payload fields, build renders the line into content, and buildNotice packs the same
 * fields, that content and a navigation link into a LiveRoomNotification. build should therefore
 * run first, so that the notice carries text. needFilter always answers true.
 */
package com.ixrovio.baselive.im.msg

import android.annotation.SuppressLint
import android.graphics.Color
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class CRoomRedPacketWorldMessage : AbsCRoomNoticeMessage(11414) {
    var landscape: Boolean = false // 是否横屏直播间
    var liveRoomId: String?
    var anchorId: String?
    var recUserId: String?
    var recUsername: String?
    var coverImg: String?
    var giftIcon: String?
    var giftName: String?
    var anchorUid: String?
    var topCategoryId: String?
    var schemeUrl: String?

    init {
        // These are only starting values: parseData overwrites each one with getString, which
        // gives null for a missing key.
        liveRoomId = ""
        anchorId = ""
        recUserId = ""
        recUsername = ""
        coverImg = ""
        giftIcon = ""
        giftName = ""
        anchorUid = ""
        topCategoryId = ""
        schemeUrl = ""
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19191)
        super.parseData(data)
        username = data.getString("username")
        anchorUid = data.getString("anchorUid")
        liveRoomId = data.getString("liveRoomId")
        anchorId = data.getString("anchorId")
        recUid = data.getString("recUid")
        recUserId = data.getString("recUserId")
        recUsername = data.getString("recUsername")
        coverImg = data.getString("coverImg")
        giftIcon = data.getString("giftIcon")
        giftName = data.getString("giftName")
        // getBooleanValue gives false for a missing key, so an absent flag means portrait.
        landscape = data.getBooleanValue("landscape")
        topCategoryId = data.getString("topCategoryId")
        uid = data.getString("uid")
        schemeUrl = data.getString("schemeUrl")
        // needFilterMyself keeps its earlier value unless the payload carries the key.
        if (data.containsKey("needFilter")){
            needFilterMyself = data.getBooleanValue("needFilter")
        }
        AppMethodBeat.o(19191)
    }

    override fun buildNotice(): LiveRoomNotification {
        AppMethodBeat.i(19192)
        val redPacketNotification = LiveRoomNotification(
                NoticeType.RedPacketNotice,
                "RED_PACKET",
                uid,
                username,
                recUid,
                recUsername,
                navUri = getNavigatorUri(),
                content = content,
                icon = giftIcon,
                liveRoomId = liveRoomId,
                topCategoryId = topCategoryId,
            needReport = needReport(),
            messageType = type.toString()
        )
        AppMethodBeat.o(19192)
        return redPacketNotification
    }

    @SuppressLint("CheckResult")
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19193)
        // The richFormat argument is ignored; this message always renders as one plain line.
        this.richFormat = false
        val color = LiveColorHelper.getEntireNotifyColor()
        SpanUtils().also {
            // Null names become empty text. For example, A and B give A在B直播间发了大红包, with the names
            // in white and the rest in the notify color.
            it.append(username ?: "").setForegroundColor(Color.WHITE)
            it.append("在").setForegroundColor(color)
            it.append(recUsername ?: "").setForegroundColor(Color.WHITE)
            it.append("直播间发了大红包").setForegroundColor(color)
            content = it.create()
        }
        AppMethodBeat.o(19193)
        return this
    }

    private fun getNavigatorUri(): String? {
        AppMethodBeat.i(19194)
        // A null schemeUrl gives a null link; otherwise the source marker is added as an extra
        // query parameter, so x?id=1 becomes x?id=1&localSource=2.
        val uri = schemeUrl?.let { "$it&localSource=2" }
        AppMethodBeat.o(19194)
        return uri
    }

    override fun needFilter(): Boolean {
        return true
    }
}
