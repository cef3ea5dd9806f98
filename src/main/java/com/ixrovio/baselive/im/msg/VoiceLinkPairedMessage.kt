/*
 * Declares the voice link start message for type -10002, with a slot for link content data.
 * parseData reads no fields, and it answers true to needFilter.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.LinkContentData

/**
 * 语音连麦开始
 */
class VoiceLinkPairedMessage : AbsCRoomMessage(-10002) {

    var sonaMessageData: LinkContentData? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26891)
        AppMethodBeat.o(26891)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
