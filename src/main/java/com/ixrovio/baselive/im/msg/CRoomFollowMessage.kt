/*
 * Parses a follow event, type 11201 unless a subclass supplies another, and renders it as the name
 * followed by "关注了主播". parseData reads the main keys first, then fills username, levelIcon and
 * anchorLevelIcon from alternative keys when the main values are empty. build runs the base build
 * first and then sets content itself, adding userPack in rich mode.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 关注消息, RoomEvent = 11201
 */
open class CRoomFollowMessage @JvmOverloads constructor(type: Int = 11201) :
    AbsCRoomMessage(type) {
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18792)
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
        // The fallback keys name, vipLevel and anchorVipLevel apply only when the primary value is
        // null or empty. For example, username "" with name "A" gives "A".
        if (TextUtils.isEmpty(username)) {
            username = data.getString("name")
        }
        if (TextUtils.isEmpty(levelIcon)) {
            levelIcon = data.getString("vipLevel")
        }
        if (TextUtils.isEmpty(anchorLevelIcon)) {
            anchorLevelIcon = data.getString("anchorVipLevel")
        }
        AppMethodBeat.o(18792)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18793)
        // The base build runs before content is assigned, so the content set below is what this
        // message ends up with.
        super.build(richFormat)
        if (richFormat) {
            val nameBuilder = SpanUtils()
            buildName(nameBuilder, username)
            userPack = nameBuilder.create()
            val contentBuilder = SpanUtils()
            contentBuilder
                .append("关注了主播")
                .setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = contentBuilder.create()
        } else {
            val msgUtils: SpanUtils = SpanUtils()
            // The trailing space separates the name from the text in the single combined span; the
            // rich branch keeps them in separate spans instead.
            buildName(msgUtils, "$username ")
            msgUtils
                .append("关注了主播")
                .setForegroundColor(LiveColorHelper.getExcMsgColor())
            content = msgUtils.create()
        }
        AppMethodBeat.o(18793)
        return this
    }

    init {
        AppMethodBeat.i(18794)
        AppMethodBeat.o(18794)
    }
}
