/*
 * Carries the result of a gift-triggered perspective use, of type 11492 by default, and subclasses
 * can open it with another type. parseData runs the base parse first, then reads faceId, success,
 * currentLiveRoomId and the nested rewardUser and rank JSON strings through parse. build shows the
 * reward user's name and a notice in the exception message color. needFilter returns false only
 * when all three of its checks pass.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils

open class AVLinkSharkSendGiftMessage(type: Int = 11492) : AbsCRoomMessage(type) {
    var faceId = ""
        set(s) {
            AppMethodBeat.i(18212)
            field = s
            AppMethodBeat.o(18212)
        }
    var rewardUser: SharkUserInfo? = null
    var rank: Array<SharkRankData>? = null
    var success = false
    var currentLiveRoomId = ""
        set(str) {
            AppMethodBeat.i(18213)
            field = str
            AppMethodBeat.o(18213)
        }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18216)
        super.parseData(data)
        this.faceId = data.getString("faceId") ?: ""
        this.success = data.getBooleanValue("success")
        this.currentLiveRoomId = data.getString("currentLiveRoomId") ?: ""
        // rewardUser and rank are set only when their keys are present. Otherwise they keep their
        // prior value, which is null on a fresh instance.
        data.getString("rewardUser")?.let {
            this.rewardUser = parse(it, SharkUserInfo::class.java)
        }
        data.getString("rank")?.let {
            this.rank = parse(it, Array<SharkRankData>::class.java)
        }
        AppMethodBeat.o(18216)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18217)
        this.richFormat = false
        val builder = SpanUtils()
        // If rewardUser is null, the template produces the literal "null " as the name.
        buildName(builder, "${rewardUser?.username} ")
        builder.append("使用了透视镜，知晓了一颗安全牙齿~").setForegroundColor(LiveColorHelper.getExcMsgColor())
        content = builder.create()
        AppMethodBeat.o(18217)
        return this
    }

    override fun needFilter(): Boolean {
        AppMethodBeat.i(18219)
        var ret = true
        // Example: success is true, currentLiveRoomId equals IMSdk.instance.liveRoomId and the
        // rewardUser uid is not the current user's, so the result is false. A null rewardUser is
        // checked as an empty uid.
        if (success && TextUtils.equals(
                currentLiveRoomId,
                IMSdk.instance.liveRoomId
            ) && !LiveUserManager.getInstance().isCurrentUser(rewardUser?.uid ?: "")
        ) {
            ret = false
        }
        AppMethodBeat.o(18219)
        return ret
    }
}
