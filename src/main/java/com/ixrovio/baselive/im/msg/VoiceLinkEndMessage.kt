/*
 * Declares the voice link end message for type -10003, with a slot for link end data. Parsing
 * defers to the base class, and it answers true to needFilter.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.LinkEndExtData

/**
 * 语音连麦结束
 */
class VoiceLinkEndMessage : AbsCRoomMessage(-10003) {

    var extData: LinkEndExtData? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26887)
        super.parseData(data)
        AppMethodBeat.o(26887)
    }

    override fun needFilter(): Boolean {
        return true
    }

}
