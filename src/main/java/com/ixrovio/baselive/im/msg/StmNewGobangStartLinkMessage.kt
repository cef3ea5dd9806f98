/*
 * Room message with type code -10005 carrying an optional LinkContentData slot, sonaMessageData,
 * and reporting needFilter true for every instance.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.LinkContentData

/**
 *@Description 字麦五子棋连麦
 */
class StmNewGobangStartLinkMessage : AbsCRoomMessage(-10005) {
    var sonaMessageData: LinkContentData? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26037)
        AppMethodBeat.o(26037)
    }

    override fun needFilter() = true
}
