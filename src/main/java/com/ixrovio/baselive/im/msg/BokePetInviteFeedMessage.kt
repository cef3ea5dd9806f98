/*
 * Builds a feed line that names the sender and shows the text followed by " >". parseData also
 * fills the inherited username, uid and avatar fields and the label list. build calls the base
 * build first, then picks a split or a single-span layout.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils

class BokePetInviteFeedMessage : AbsCRoomMessage(11469) {

    var text: String = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18697)
        super.parseData(data)
        text = data.getString("text")
        username = data.getString("username")
        uid = data.getString("uid")
        avatar = data.getString("avatar")
        parseLabelList(data)
        AppMethodBeat.o(18697)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18698)
        super.build(richFormat)
        // In rich format the name goes to userPack and the text to content. Otherwise both share
        // one content span.
        if (richFormat) {
            val userPack = SpanUtils()
            buildName(userPack, username)
            this.userPack = userPack.create()

            val content = SpanUtils()
            buildContent(content, text + " >", LiveColorHelper.getWhiteColor(), 11469)
            this.content = content.create()
        } else {
            val content = SpanUtils()
            content.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.margin_two))

            // For example, username A and text hi give a margin_two space, then " A：hi >".
            buildName(content, " $username：")

            buildContent(content, text + " >", LiveColorHelper.getWhiteColor(), 11469)

            this.content = content.create()
        }
        AppMethodBeat.o(18698)
        return this
    }
}
