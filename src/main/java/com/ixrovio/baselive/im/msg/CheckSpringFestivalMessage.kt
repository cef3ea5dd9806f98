/*
 * Parses a room message from JSON and renders its text as a spanned content string. parseData must
 * run before build, because build reads the desc and scheme fields that parseData fills.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class CheckSpringFestivalMessage : AbsCRoomMessage(11495) {
    var scheme: String ?= null

    var activityId: String ?= null

    /**
     * Defaults to true, and needFilter() returns this value unchanged.
     */
    var needFilter = true

    var desc: String ?= null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19439)
        super.parseData(data)
        activityId = data.getString("activityId")
        // The JSON key is content, not desc, and a missing key leaves the field null.
        desc = data.getString("content")
        scheme = data.getString("scheme")
        AppMethodBeat.o(19439)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19441)
        // Sets richFormat to false whatever argument is passed, then builds content from desc in
        // the system message colour, with scheme passed through orEmptyString.
        this.richFormat = false

        val spanUtils = SpanUtils()
        buildContent(spanUtils, desc, LiveColorHelper.getSysMsgColor(), 11495, orEmptyString(scheme))
        content = spanUtils.create()

        AppMethodBeat.o(19441)
        return this
    }

    override fun isLocalMessage(): Boolean {
        AppMethodBeat.i(19444)
        val b = super.isLocalMessage()
        AppMethodBeat.o(19444)
        return b
    }

    override fun needFilter(): Boolean {
        return needFilter
    }
}
