/*
 * Parses an ignore notice for the anchor side and renders its content as a single span in the
 * system color. needFilter uses the parsed uid to decide the result for this client.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils

class RTPRequestIgnoreAnchorMessage : AbsCRoomMessage(11434) {

    var anchorUid: String? = ""

    /**内容文本str*/
    var contentText: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25017)
        super.parseData(data)
        // Assigned after super.parseData, so the payload's uid replaces any value the base class
        // set for it.
        uid = data.getString("uid")
        anchorUid = data.getString("anchorUid")
        contentText = data.getString("content")
        AppMethodBeat.o(25017)
    }

    /**
     * Ignores richFormat and clears richFormat, so content is one span in the system color.
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(25020)
        this.richFormat = false
        SpanUtils().run {
            append(contentText.toString()).setForegroundColor(LiveColorHelper.getSysMsgColor())
            content = create()
        }
        AppMethodBeat.o(25020)
        return this
    }

    override fun needFilter(): Boolean {
        AppMethodBeat.i(25022)
        // Returns true whenever uid is not the current user according to LiveUserManager. Only the
        // current user's own message gives false.
        val shouldFilter = !LiveUserManager.getInstance().isCurrentUser(uid)
        AppMethodBeat.o(25022)
        return shouldFilter
    }
}
