/*
 * Holds an anchor ranking message of type 11486. After the parent parse it copies five anchor
 * fields from a fastjson object, and needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 上榜消息
 */
class ChampionNoticeMessage : AbsCRoomMessage(11486) {

    /**
     * 主播Uid
     */
    var anchorUid: String = ""
        get() = field
        set(value) {
            AppMethodBeat.i(19400)
            field = value
            AppMethodBeat.o(19400)
        }
    /**
     * 主播昵称
     */
    var anchorName: String = ""
        get() = field
        set(value) {
            AppMethodBeat.i(19404)
            field = value
            AppMethodBeat.o(19404)
        }

    /**
     * 主播头像
     */
    var anchorAvatar: String = ""
        get() = field
        set(value) {
            AppMethodBeat.i(19408)
            field = value
            AppMethodBeat.o(19408)
        }

    /**
     * 上榜内容
     */
    var anchorContent: String = ""
        get() = field
        set(value) {
            AppMethodBeat.i(19413)
            field = value
            AppMethodBeat.o(19413)
        }

    /**
     * 跳转地址
     */
    var nextUrl: String = ""
        get() = field
        set(value) {
            AppMethodBeat.i(19416)
            field = value
            AppMethodBeat.o(19416)
        }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19420)
        // The parent parse runs first, so shared message fields are set before the anchor fields.
        super.parseData(data)
        // The fields are non-null Strings, so each missing key, which getString returns as null,
        // is stored as an empty string instead.
        anchorUid = data.getString("anchorUid") ?: ""
        anchorName = data.getString("anchorName") ?: ""
        anchorAvatar = data.getString("anchorAvatar") ?: ""
        anchorContent = data.getString("anchorContent") ?: ""
        nextUrl = data.getString("nextUrl") ?: ""
        AppMethodBeat.o(19420)
    }

    /**
     * 需要过滤吗
     * @return Boolean
     */
    override fun needFilter(): Boolean {
        // Unconditional: every ChampionNoticeMessage reports that it needs filtering, regardless
        // of its fields.
        return true
    }
}
