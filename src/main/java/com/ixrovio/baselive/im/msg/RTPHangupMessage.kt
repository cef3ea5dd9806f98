/*
 * Room message type 11437 for a peer-to-peer hangup: parseData copies the uids and text from JSON,
 * and build, called afterwards, renders that text as a system-colored span.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * desc: 端对端挂断消息
 */
class RTPHangupMessage : AbsCRoomMessage(11437) {
    /**
     * 挂断人uid
     */
    var hangupUid: String = ""

    var anchorUid: String = ""

    var contentText: String = ""

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        uid = data.getString("uid")
        anchorUid = data.getString("anchorUid")
        hangupUid = data.getString("hangUpUid")
        contentText = data.getString("content")
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        // The richFormat argument is ignored, so rich formatting is always turned off here.
        this.richFormat = false
        val spanUtils = SpanUtils()
        spanUtils.append("$contentText").setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = spanUtils.create()
        return this
    }
}
