/*
 * Turns a noble-opening notice payload into fields, then into a NobleNotice LiveRoomNotification.
 * parseData must run before buildNotice, which only copies what parseData filled plus the
 * inherited avatar, username, uid and recUid. Parsing sits in runCatching, so an error part-way
 * leaves the remaining fields at their defaults instead of throwing.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 贵族开通提示
 */
class NobilityOpenMessage : AbsCRoomNoticeMessage(11474) {
    var scheme: String? = ""// 跳转url
    var nobleLevel: Int? = null// 贵族等级
    var nobleName: String? = ""// 贵族等级名称
    var receiveName: String? = null
    var openType: Int? = null
    var bgImg: String? = null
    var nobleIcon: String? = null
    var localTime = 0L
    var liveRoomId: String? = ""
    var topCategoryId: String? = ""
    var md5: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23847) //.method.in
        super.parseData(data)
        runCatching {
            // Stamps the time of parsing on this device, which becomes the notification's
            // localTime.
            localTime = System.currentTimeMillis()
            data.getJSONObject("userInfo")?.let {
                avatar = it.getString("avatar")
                username = it.getString("username")
                uid = it.getString("uid")
            }
            data.getJSONObject("receiveUserInfo")?.let {
                receiveName = it.getString("username")
                recUid = it.getString("uid")
            }
            // fastjson's getIntValue yields 0 for a missing key, so once this runs openType and
            // nobleLevel are 0 rather than null; a payload without nobleLevel gives level 0.
            openType = data.getIntValue("openType")
            // getString returns null for a missing key, so the empty-string defaults above end up
            // null.
            scheme = data.getString("scheme")
            nobleName = data.getString("nobleName")
            liveRoomId = data.getString("liveRoomId")
            bgImg = data.getString("bgImg")
            nobleIcon = data.getString("nobleIcon")
            nobleLevel = data.getIntValue("nobleLevel")
            topCategoryId = data.getString("topCategoryId")
            md5 = data.getString("md5")
        }
        AppMethodBeat.o(23847) //.method.out
    }

    override fun buildNotice(): LiveRoomNotification {
        AppMethodBeat.i(23850) //.method.in
        // The ?: 0 fallbacks matter only if parsing stopped before openType or nobleLevel; batchId
        // is the same fixed string for every notice of this class.
        return LiveRoomNotification(
            noticeType = NoticeType.NobleNotice,
            batchId = "NOBILITY",
            uid = uid,
            userName = username,
            anchorUid = recUid,
            anchorName = receiveName,
            icon = nobleIcon,  //icon
            backgroundImg = bgImg,  //bgImg
            localTime = localTime,
            schemeUrl = scheme,//action
            liveRoomId = liveRoomId,
            topCategoryId = topCategoryId,
            avatar = avatar,
            openType = openType ?: 0,
            nobleName = nobleName,
            nobleLevel = nobleLevel ?: 0,
            sourceList = sourceConvert(),
            md5 = md5,
            needReport = needReport(),
            messageType = type.toString()
        ).apply {
            // Inside apply, so the exit trace is recorded after the notification is built but
            // before it is returned.
            AppMethodBeat.o(23850) //.method.out
        }
    }

    override fun needFilter() = true
}
