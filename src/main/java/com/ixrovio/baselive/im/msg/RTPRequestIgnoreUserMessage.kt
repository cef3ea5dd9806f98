/*
 * Parses an ignore notice for the user side. build renders the content as one span in the system
 * color. needFilter keys on anchorUid rather than uid.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils

class RTPRequestIgnoreUserMessage : AbsCRoomMessage(11436) {

    var anchorUid: String? = ""

    /**内容文本str*/
    var contentText: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25027)
        super.parseData(data)
        uid = data.getString("uid")
        // getString leaves anchorUid null when the key is missing, replacing the empty default.
        anchorUid = data.getString("anchorUid")
        contentText = data.getString("content")
        AppMethodBeat.o(25027)
    }

    /**
     * Ignores richFormat and clears richFormat; a null contentText appends as the text "null".
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(25029)
        this.richFormat = false
        SpanUtils().run {
            append(contentText.toString()).setForegroundColor(LiveColorHelper.getSysMsgColor())
            content = create()
        }
        AppMethodBeat.o(25029)
        return this
    }

    override fun needFilter(): Boolean {
        AppMethodBeat.i(25031)
        // Unlike RTPRequestIgnoreAnchorMessage, this check uses anchorUid. A client whose current
        // user is that anchor gets false; every other client gets true.
        val shouldFilter = !LiveUserManager.getInstance().isCurrentUser(anchorUid)
        AppMethodBeat.o(25031)
        return shouldFilter
    }
}
