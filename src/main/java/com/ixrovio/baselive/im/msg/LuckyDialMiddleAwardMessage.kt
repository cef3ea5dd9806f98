/*
 * Turns a lucky-dial award push (type 11498) into a chat line. parseData copies the sender, label
 * list and award fields out of the JSON, and build renders them, so build must run after parseData
 * because it reads username, awards and anchorUid. The line shows the sender's name, the award
 * text in the LiveColorHelper.getExcMsgColor() colour, and, for every viewer except the anchor, a
 * tappable claim image that carries jumpScheme.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils

class LuckyDialMiddleAwardMessage : AbsCRoomMessage(11498) {
    var awards: String? = null
    var anchorUid: String? = null
    var jumpScheme: String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(23257)
        super.parseData(data)
        parseLabelList(data)
        nameColor = data.getString("nameColor")
        username = data.getString("username")
        awards = data.getString("awards")
        jumpScheme = data.getString("jumpScheme")
        anchorUid = data.getString("anchorUid")
        avatar = data.getString("avatar")
        AppMethodBeat.o(23257)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(23258)
        super.build(richFormat)
        // The name-only span in userPack is built only when richFormat is true; content below is
        // built either way.
        if (richFormat) {
            val userPack = SpanUtils()
            buildName(userPack, username)
            this.userPack = userPack.create()
        }
        val content = SpanUtils()
        buildName(content, "$username: ", uid)
        // Null awards goes through orEmptyString, so a push without the key still shows the prefix
        // text.
        content.append("从星星乐园中开出 ")
                .append(orEmptyString(awards))
                .setForegroundColor(LiveColorHelper.getExcMsgColor())
       // The check against anchorUid means the anchor's own client gets no claim button; 74f and
       // 20f are passed to buildContentImg with the drawable.
       if(!LiveUserManager.getInstance().isCurrentUser(anchorUid)){//主播不显示去领取
           content.append("\n")
           buildContentImg(content, R.drawable.base_live_me_take_awrad_icon, R.id.msg_click_position, orEmptyString(jumpScheme), 74f, 20f)
       }
        this.content = content.create()
        AppMethodBeat.o(23258)
        return this
    }
}
