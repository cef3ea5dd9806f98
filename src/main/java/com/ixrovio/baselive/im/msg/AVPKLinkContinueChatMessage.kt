/*
 * Parses room message type 10285, recording the anchor's UID and a continue-chat flag.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

class AVPKLinkContinueChatMessage : AbsCRoomMessage(10285) {
    var anchorUid: String? = ""
    var continueChat = false

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        this.anchorUid = data.getString("anchorUid")
        // getBooleanValue yields false when the key is absent.
        this.continueChat = data.getBooleanValue("continueChat")
    }

    override fun needFilter(): Boolean = true

}
