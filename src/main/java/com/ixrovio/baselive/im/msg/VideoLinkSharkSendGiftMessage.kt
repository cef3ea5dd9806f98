/*
 * Parses a room message reporting that a user used the perspective glasses to learn one safe
 * tooth, along with whether the reward succeeded, the room it belongs to and a rank list. It then
 * builds a one-line chat notice naming that user. needFilter decides display from the parsed
 * fields, so parseData must run first.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parseObject
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils

/**
 * 视频连麦礼物赠送
 */
class VideoLinkSharkSendGiftMessage : AbsCRoomMessage(11492) {
    var faceId: String = ""

    /**
     * 奖品发放是否成功
     */
    var success: Boolean = false

    /**
     * 直播间ID
     */
    var currentLiveRoomId: String = ""

    var rewardUser: SharkUserInfo? = null

    var rank: Array<SharkRankData>? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(21579)
        super.parseData(data)
        faceId = data.getString("faceId").orEmpty()
        success = data.getBooleanValue("success")
        currentLiveRoomId = data.getString("currentLiveRoomId").orEmpty()
        // rewardUser and rank arrive as nested JSON, are read as strings and parsed again. When a
        // key is absent, the field keeps its earlier value, which is null on a new message.
        data.getString("rewardUser")?.let {
            rewardUser = parseObject(it, SharkUserInfo::class.java)
        }
        data.getString("rank")?.let {
            rank = parseObject(it, Array<SharkRankData>::class.java)
        }
        AppMethodBeat.o(21579)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(21580)
        this.richFormat = false
        val builder = SpanUtils()
        // If rewardUser is null, the name segment reads "null ".
        buildName(builder, "${rewardUser?.username} ")
        builder.append("使用了透视镜，知晓了一颗安全牙齿~").setForegroundColor(LiveColorHelper.getExcMsgColor())
        content = builder.create()
        AppMethodBeat.o(21580)
        return this
    }

    /**
     * 过滤策略，发放失败、非当前直播间或本人的赠送消息进行过滤
     */
    override fun needFilter(): Boolean {
        AppMethodBeat.i(21581)
        // The message is filtered when any one of three holds: the reward failed, the room id
        // differs from the SDK's current room, or the reward user is the logged-in user. A missing
        // uid becomes an empty string before the user check.
        val filter = !success || !TextUtils.equals(currentLiveRoomId, IMSdk.instance.liveRoomId) || LiveUserManager.getInstance().isCurrentUser(rewardUser?.uid.orEmpty())
        AppMethodBeat.o(21581)
        return filter
    }

}
