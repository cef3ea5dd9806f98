/*
 * A like message variant with type 11430 that keeps the like layout and runs parseLabelList on the
 * payload again after the base parse.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 喜欢
 */
class CRoomNewLikeMessage : CRoomLikeMessage(11430) {

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19150)
        super.parseData(data)
        parseLabelList(data)
        AppMethodBeat.o(19150)
    }
}
