/*
 * Parses and renders the chat line for a user sharing the live room. parseData fills the sender's
 * profile fields, falling back to alternate keys. build lays out the sender name and the action
 * text either as two separate spans or as one line.
 */
package com.ixrovio.baselive.im.msg

import android.annotation.SuppressLint
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 分享直播间消息
 */
open class CRoomShareMessage(type: Int = 11204) : AbsCRoomMessage(type) {
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19198)
        super.parseData(data)
        uid = data.getString("uid")
        userId = data.getString("userId")
        username = data.getString("username")
        avatar = data.getString("avatar")
        level = data.getIntValue("level")
        levelIcon = data.getString("levelIcon")
        anchorLevelIcon = data.getString("anchorLevelIcon")
        isOwner = data.getBooleanValue("isOwner")
        nameColor = data.getString("nameColor")
        parseLabelList(data)

        // TextUtils.isEmpty is true for null or empty, so each alternate key is read only when the
        // primary one gave nothing, and the alternate may itself be null.
        if (TextUtils.isEmpty(username)) {
            username = data.getString("name")
        }
        if (TextUtils.isEmpty(levelIcon)) {
            levelIcon = data.getString("vipLevel")
        }
        if (TextUtils.isEmpty(anchorLevelIcon)) {
            anchorLevelIcon = data.getString("anchorVipLevel")
        }
        AppMethodBeat.o(19198)
    }

    @SuppressLint("CheckResult")
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19199)
        super.build(richFormat)
        // Rich format keeps the name in userPack and only the action in content, so the view can
        // place them apart; plain format joins them with a space into content.
        if (richFormat) {
            userPack = SpanUtils().also {
                buildName(it, username)
            }.create()
            content = SpanUtils().also {
                it.append("分享了直播间").setForegroundColor(LiveColorHelper.getExcMsgColor())
            }.create()
        } else {
            content = SpanUtils().also {
                buildName(it, "$username ")
                it.append("分享了直播间").setForegroundColor(LiveColorHelper.getExcMsgColor())
            }.create()
        }
        AppMethodBeat.o(19199)
        return this
    }
}
