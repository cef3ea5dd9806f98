/*
 * Represents a user chat message of type 11100. parseData fills the sender, badge, medal and
 * noble-barrage fields, and uses fallback keys when the id, name or level icons come back empty.
 * build runs after parseData: for an expression it moves the text into expressionTex. It then
 * makes either a name span plus raw text or one combined white span, and copies the text to
 * danmuText. enableOperate and getCompleteText read the same parsed fields.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils

class CRoomTextMessage : AbsCRoomMessage(11100) {

    var contentText: String? = ""
    /**
     * A value of 1 marks an expression message, and both build and enableOperate branch on it.
     */
    var msgType = 0
    var bigImage: String? = ""
    var expressionTex: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19242)
        super.parseData(data)
        uid = data.getString("uid")
        contentText = data.getString("text")
        userId = data.getString("userId")
        avatar = data.getString("avatar")
        username = data.getString("username")
        nameColor = data.getString("nameColor")
        level = data.getIntValue("level")
        levelIcon = data.getString("levelIcon")
        anchorLevelIcon = data.getString("anchorLevelIcon")
        isAdmin = data.getBooleanValue("isAdmin")
        isOwner = data.getBooleanValue("isOwner")
        isSuper = data.getBooleanValue("isSuper")
        activityTag = data.getString("activityTag")
        userMedal = data.getString("userMedal")
        anchorMedal = data.getString("anchorMedal")
        replied = data.getString("replied")
        isRepeat = data.getBooleanValue("isRepeat")
        isNobleType = data.getBooleanValue("nobleBarrage")
        nobleBarrageBgUrl = data.getString("bgImg")
        nobleBarrageSelfByUrl = data.getString("selfBgImg")

        // 表情
        msgType = data.getIntValue("msgType")
        bigImage = data.getString("bigImage")

        // 解析标签
        parseLabelList(data)
        // These are fallbacks for payloads that use other keys. A payload carrying only id 42 and
        // no userId ends with userId 42.
        if (TextUtils.isEmpty(userId)) {
            userId = data.getString("id")
        }
        if (TextUtils.isEmpty(username)) {
            username = data.getString("name")
        }
        if (TextUtils.isEmpty(levelIcon)) {
            levelIcon = data.getString("vipLevel")
        }
        if (TextUtils.isEmpty(anchorLevelIcon)) {
            anchorLevelIcon = data.getString("anchorVipLevel")
        }

        medalFlag = data.getBooleanValue("medalFlag")

        // 是否用于过滤自己
        if (data.containsKey("needFilter")) {
            // needFilterMyself changes only when the key is present, so the inherited value stays
            // otherwise, and an explicit false still applies.
            needFilterMyself = data.getBooleanValue("needFilter")
        }
        AppMethodBeat.o(19242)
    }

    override fun enableOperate(): Boolean {
        AppMethodBeat.i(19243)
        // Operations are offered only for another user's non-expression message. Someone else's
        // text with msgType 0 gives true, and an expression with msgType 1 gives false.
        val result = !LiveUserManager.getInstance().isCurrentUser(uid) && msgType != 1
        AppMethodBeat.o(19243)
        return result
    }

    override fun getCompleteText(): CharSequence {
        AppMethodBeat.i(19245)
        // A full-width colon joins name and text, and a null username or contentText becomes the
        // literal null through nullable string concatenation.
        val builder = SpanUtils()
            .append(username + "：" + contentText)
            .create()
        AppMethodBeat.o(19245)
        return builder
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19247)
        super.build(richFormat)
        if (msgType == 1) {
            // Expressions keep their text in expressionTex and leave contentText empty, so the
            // content and danmuText set below are empty for them.
            expressionTex = contentText.toString()
            contentText = ""
        }
        if (richFormat) {
            // Rich format keeps the two parts apart, with the formatted name in userPack and the
            // raw text in content.
            val builder = SpanUtils()
            buildName(builder, username)
            userPack = builder.create()
            content = contentText
        } else {
            val result = SpanUtils()
                .run {
                    buildName(this, username + "：")
                    // A null contentText appends an empty string, and the white foreground is set
                    // after the text is appended.
                    append(contentText ?: "")
                    setForegroundColor(LiveColorHelper.getWhiteColor())
                }
                .create()
            content = result
        }
        // The danmu text comes after the expression step, so it is empty when msgType is 1.
        danmuText = contentText
        AppMethodBeat.o(19247)
        return this
    }
}
