/*
 * Holds a link request on the anchor side, read from JSON. parseData fills the anchor identity,
 * the content and linkId. build is not overridden here, so rendering comes from AbsCRoomMessage.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class RTPRequestAnchorMessage : AbsCRoomMessage(11435) {

    var linkId = 0L

    var anchorUid: String? = ""

    var anchorAvatar: String? = ""

    var anchorName: String? = ""

    /**内容文本str*/
    var contentText: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(25002)
        super.parseData(data)
        uid = data.getString("uid")
        anchorUid = data.getString("anchorUid")
        anchorAvatar = data.getString("anchorAvatar")
        anchorName = data.getString("anchorName")
        contentText = data.getString("content")
        linkId = data.getLongValue("linkId")
        AppMethodBeat.o(25002)
    }

    /**
     * Returns true for every instance, whatever the parsed fields hold.
     */
    override fun needFilter(): Boolean {
        return true
    }
}
