/*
 * Parses a JSON payload of sender, receiver, gift, room and display fields and turns them into a
 * LiveRoomNotification of type ProfessNotice. buildNotice reads the fields parseData sets,
 * including the local receive time, so parseData has to run first.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.extension.orEmptyString

/**
 * Type code 11406 goes to the notice base class.
 */
class GiftHighestMessage : AbsCRoomNoticeMessage(11406) {

    var recUserId: String? = ""
    var recUsername: String? = ""
    var liveId: String? = ""
    var anchorId: String? = ""
    var coverImg: String? = ""
    var landscape: String? = ""
    var giftId: String? = ""
    var giftName: String? = ""
    var msg: String? = ""
    var backgroundImg: String? = ""
    var backgroundImgPc: String? = ""
    var giftIcon: String? = ""
    var rtf: String? = ""
    var count = 1
    var diamondValue: String? = ""
    var schemeUrl: String? = null
    var localTime = 0L
    /**
     * The default of 2 holds only before parsing: getIntValue returns 0 when schemeUrlType is
     * missing.
     */
    var schemeUrlType = 2
    var liveRoomId: String? = ""
    var topCategoryId: String? = ""
    var md5: String? = ""

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
        userId = data.getString("userId")
        username = data.getString("username")
        recUid = data.getString("recUid")
        recUserId = data.getString("recUserId")
        recUsername = data.getString("recUsername")
        liveId = data.getString("liveId")
        anchorId = data.getString("anchorId")
        coverImg = data.getString("coverImg")
        landscape = data.getString("landscape")
        giftId = data.getString("giftId")
        giftName = data.getString("giftName")
        giftIcon = data.getString("giftIcon")
        // count is not clamped here, so a missing key yields 0.
        count = data.getIntValue("count")
        msg = data.getString("msg")
        backgroundImg = data.getString("backgroundImg")
        backgroundImgPc = data.getString("backgroundImgPc")
        rtf = data.getString("rtf")
        diamondValue = data.getString("diamondValue")
        schemeUrl = data.getString("schemeUrl")
        schemeUrlType = data.getIntValue("schemeUrlType")
        liveRoomId = data.getString("liveRoomId")
        topCategoryId = data.getString("topCategoryId")
        // Stamped from the device clock at parse time, not read from the payload; buildNotice
        // passes it into the notification.
        localTime = System.currentTimeMillis()
        md5 = data.getString("md5")
    }

    /**
     * Maps the parsed fields by position into the notification. A null diamondValue becomes 0; any
     * other value must parse as a Long.
     */
    override fun buildNotice(): LiveRoomNotification {
        return LiveRoomNotification(
            NoticeType.ProfessNotice, null, uid, username, recUid, recUsername,
            giftId, count, 0, null, rtf, giftIcon,
            backgroundImg, diamondValue?.toLong() ?: 0, localTime,
            null, schemeUrl, schemeUrlType, liveRoomId, topCategoryId, null, traceId = tid.orEmptyString(),
            needReport = needReport(), messageType = type.toString(), md5 = md5
        )
    }

    /**
     * Always returns true for this message type.
     */
    override fun needFilter(): Boolean = true
}
