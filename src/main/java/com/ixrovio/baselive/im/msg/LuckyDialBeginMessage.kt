/*
 * Carries a notice text and a jump scheme read from JSON, and renders them as one span: the
 * coloured notice on its own line, then an image built with the scheme. parseData must run before
 * build, or both fields are still null.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class LuckyDialBeginMessage : AbsCRoomMessage(10270) {

    var notice: String? = null
    var jumpScheme: String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23254)
        super.parseData(data)
        notice = data.getString("notice")
        jumpScheme = data.getString("jumpScheme")
        AppMethodBeat.o(23254)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(23256)
        // The richFormat argument is ignored; build always sets richFormat to false and returns
        // this same instance with content replaced.
        this.richFormat = false
        val spanUtils = SpanUtils()
        spanUtils.append("${notice.orEmptyString()}\n")
        spanUtils.setForegroundColor(LiveColorHelper.getSysMsgColor())
        val scheme = jumpScheme.orEmptyString()
        buildContentImg(spanUtils, R.drawable.base_live_go_take_award_icon,
                10270, scheme, 62f, 20f)
        content = spanUtils.create()
        AppMethodBeat.o(23256)
        return this
    }
}
