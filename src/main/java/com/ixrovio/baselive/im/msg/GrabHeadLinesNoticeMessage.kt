/*
 * Parses a type-11520 notice from JSON into five string fields. buildNotice turns them into a
 * LiveRoomNotification of kind GrabHeadLinesNotice, and needFilter returns true. parseData must
 * fill the fields before buildNotice reads them.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class GrabHeadLinesNoticeMessage : AbsCRoomNoticeMessage(11520) {
    var message: String? = null
    var schemeDesc: String? = null
    var messageBgImg: String? = null
    var schemeUrl: String? = null
    var liveRoomId: String? = null

    override fun buildNotice(): LiveRoomNotification {
        AppMethodBeat.i(22525)
        // The arguments are positional, so each value goes to the slot fixed by
        // LiveRoomNotification's parameter order, and adding or removing one shifts every later
        // value. schemeUrl fills two slots. The last three carry needReport(), the type number as
        // text, and schemeDesc.
        val liveRoomNotification = LiveRoomNotification(
            NoticeType.GrabHeadLinesNotice,
            null, null, null, null, null, null,
            0, 0,
            schemeUrl, message, null, messageBgImg,
            0L, 0L, null, schemeUrl, 0, liveRoomId,
            null, null, 0, null, null, 0L, false, 0, null, null, null,
            needReport(), type.toString(), schemeDesc
        )
        AppMethodBeat.o(22525)
        return liveRoomNotification
    }

    override fun needFilter(): Boolean = true

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(22526)
        super.parseData(data)
        try {
            message = data.getString("message")
            schemeDesc = data.getString("schemeDesc")
            messageBgImg = data.getString("messageBgImg")
            schemeUrl = data.getString("schemeUrl")
            liveRoomId = data.getString("liveRoomId")
        } catch (t: Throwable) {
            // 忽略解析异常
        }
        AppMethodBeat.o(22526)
    }
}
