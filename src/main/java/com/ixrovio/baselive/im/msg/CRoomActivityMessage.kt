/*
 * Holds an in-room activity notice with a click target, an optional barrage rendering and per-user
 * visibility. parseData sets uid from toUid. When barrageVisible is true, it also converts the
 * HTML content into danmuText. needFilter then uses uid and invisibleUid to decide whether the
 * current viewer sees the notice.
 */
package com.ixrovio.baselive.im.msg

import android.text.Editable
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.LiveUserManager
import com.velvatra.richtext.HtmlParser
import org.xml.sax.Attributes

/**
 * 房间内活动消息
 */
class CRoomActivityMessage : AbsCRoomMessage(11411) {
    var clickUrl: String? = ""

    var scheme: String? = ""

    var barrageVisible = false

    var invisibleUid: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18719)
        super.parseData(data)
        uid = data.getString("toUid")
        content = data.getString("content")
        clickUrl = data.getString("clickUrl")
        scheme = data.getString("scheme")
        barrageVisible = data.getBooleanValue("barrageVisible")
        invisibleUid = data.getString("invisibleUid")

        // danmuText is set only here, so it stays unset when barrageVisible is false. The tag
        // handler returns false for every tag.
        if (barrageVisible) {
            danmuText = HtmlParser.fromHtml(
                content as String,
                null,
                object : HtmlParser.TagHandler {
                    override fun handleTag(
                        isOpen: Boolean,
                        tag: String?,
                        editable: Editable?,
                        attributes: Attributes?
                    ): Boolean {
                        return false
                    }
                }
            )
        }
        AppMethodBeat.o(18719)
    }

    // invisibleUid 为当前用户时过滤；否则 uid 不为空且不是当前用户时过滤
    override fun needFilter(): Boolean {
        // Worked cases: both ids empty gives false. An empty uid with invisibleUid set to another
        // user gives false. uid set to another user with an empty invisibleUid gives true.
        AppMethodBeat.i(18722)
        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(invisibleUid)) {
            AppMethodBeat.o(18722)
            return false
        }

        if (!TextUtils.isEmpty(invisibleUid) && LiveUserManager.getInstance()
                .isCurrentUser(invisibleUid)
        ) {
            AppMethodBeat.o(18722)
            return true
        }

        val result =
            !TextUtils.isEmpty(uid) && !LiveUserManager.getInstance().isCurrentUser(uid)
        AppMethodBeat.o(18722)
        return result
    }

    override fun getItemType(): Int = 3

    override fun needBarrageBorder(): Boolean = false
}
