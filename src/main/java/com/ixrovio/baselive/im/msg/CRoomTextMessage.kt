package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils

/**
 * Chat text message, type 11100. A msgType of 1 marks an expression rather than plain text.
 */
class CRoomTextMessage : AbsCRoomMessage(11100) {

    var contentText: String? = ""
    var msgType = 0
    var bigImage: String? = ""
    var expressionTex: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19242)
        super.parseData(data)
        setUid(data.getString("uid"))
        contentText = data.getString("text")
        setUserId(data.getString("userId"))
        setAvatar(data.getString("avatar"))
        setUsername(data.getString("username"))
        setNameColor(data.getString("nameColor"))
        setLevel(data.getIntValue("level"))
        setLevelIcon(data.getString("levelIcon"))
        setAnchorLevelIcon(data.getString("anchorLevelIcon"))
        setAdmin(data.getBooleanValue("isAdmin"))
        setOwner(data.getBooleanValue("isOwner"))
        setSuper(data.getBooleanValue("isSuper"))
        setActivityTag(data.getString("activityTag"))
        setUserMedal(data.getString("userMedal"))
        setAnchorMedal(data.getString("anchorMedal"))
        setReplied(data.getString("replied"))
        setRepeat(data.getBooleanValue("isRepeat"))
        setNobleType(data.getBooleanValue("nobleBarrage"))
        setNobleBarrageBgUrl(data.getString("bgImg"))
        setNobleBarrageSelfByUrl(data.getString("selfBgImg"))

        // 表情
        msgType = data.getIntValue("msgType")
        bigImage = data.getString("bigImage")

        // 解析标签
        parseLabelList(data)
        // Fallback keys are read only when the primary key gave null or empty, so the primary key
        // wins when both are sent.
        if (TextUtils.isEmpty(getUserId())) {
            setUserId(data.getString("id"))
        }
        if (TextUtils.isEmpty(getUsername())) {
            setUsername(data.getString("name"))
        }
        if (TextUtils.isEmpty(getLevelIcon())) {
            setLevelIcon(data.getString("vipLevel"))
        }
        if (TextUtils.isEmpty(getAnchorLevelIcon())) {
            setAnchorLevelIcon(data.getString("anchorVipLevel"))
        }

        setMedalFlag(data.getBooleanValue("medalFlag"))

        // 是否用于过滤自己
        if (data.containsKey("needFilter")) {
            setNeedFilterMyself(data.getBooleanValue("needFilter"))
        }
        AppMethodBeat.o(19242)
    }

    override fun enableOperate(): Boolean {
        AppMethodBeat.i(19243)
        // Operations are disabled on the current user's own messages and on expression messages.
        val result = !LiveUserManager.getInstance().isCurrentUser(getUid()) && msgType != 1
        AppMethodBeat.o(19243)
        return result
    }

    override fun getCompleteText(): CharSequence {
        AppMethodBeat.i(19245)
        // String concatenation turns a null name or text into "null". After build on an expression
        // message this ends at "：".
        val builder = SpanUtils()
            .append(getUsername() + "：" + contentText)
            .create()
        AppMethodBeat.o(19245)
        return builder
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19247)
        super.build(richFormat)
        // This must run before the branches below, which read contentText. A second build would
        // overwrite expressionTex with the emptied text.
        if (msgType == 1) {
            expressionTex = contentText.toString()
            contentText = ""
        }
        // Rich format keeps the name in the user pack and the text as content. Plain format joins
        // them into one span.
        if (richFormat) {
            val builder = SpanUtils()
            buildName(builder, getUsername())
            setUserPack(builder.create())
            setContent(contentText)
        } else {
            val result = SpanUtils()
                .run {
                    buildName(this, getUsername() + "：")
                    append(contentText ?: "")
                    setForegroundColor(LiveColorHelper.getWhiteColor())
                }
                .create()
            setContent(result)
        }
        // The danmu text is empty for expression messages.
        setDanmuText(contentText)
        AppMethodBeat.o(19247)
        return this
    }
}
