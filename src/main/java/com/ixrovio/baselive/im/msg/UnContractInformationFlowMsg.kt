/*
 * Parses a type 11513 room message carrying sender fields and a text body, then renders it as one
 * styled line: the sender's name, then the body in a fixed color. parseData must run before build,
 * because build reads the fields it fills.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.extension.orEmptyString
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils

/**
 *   desc   : 非合约公会消息
 */

class UnContractInformationFlowMsg : AbsCRoomMessage(11513) {

    private var messageContent: String? = ""


    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26808)
        super.parseData(data)
        uid = data.getString("uid")
        nameColor = data.getString("nameColor")
        parseLabelList(data)
        messageContent = data.getString("content")
        username = data.getString("username")
        avatar = data.getString("avatar")
        AppMethodBeat.o(26808)
    }

    /**
     * Returns this same object with content replaced by the built span. buildName gets the name
     * with a trailing space so the body does not run into it.
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(26809)
        val spanUtils = SpanUtils()
        buildName(spanUtils, "$username ")
        spanUtils.append(messageContent.orEmptyString())
            .setForegroundColor(ResourceUtil.getColor(R.color.base_live_exc_msg_color))
        content = spanUtils.create()
        AppMethodBeat.o(26809)
        return this
    }
}
