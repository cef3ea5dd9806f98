/*
 * Decodes a room message (type 11400 by default) into a DoodleGameInfo and renders it as one
 * colored announcement line. parseData must run before build, because build reads gameInfo to pick
 * the wording. build always returns a plain single-span message and returns this so calls can be
 * chained.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcelable
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils
import kotlinx.android.parcel.Parcelize

/**
 * @desc   <p>你画我猜游戏启动消息体</p>
 *
 */
open class DoodleGameMessage(type: Int = 11400) : AbsCRoomMessage(type) {
    var gameInfo: DoodleGameInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(20122)
        super.parseData(data)
        // Gson reads the whole payload, so the info fields are taken from the top-level JSON keys,
        // not from a nested object.
        gameInfo = Gson().fromJson(data.toString(), DoodleGameInfo::class.java)
        AppMethodBeat.o(20122)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(20123)
        // The richFormat argument is ignored here; forcing false means the result is always the
        // single combined span built below.
        this.richFormat = false
        val sb = SpanUtils()
        // Type 0 gives the host-started wording. Any other type, or a null gameInfo, falls through
        // to the sponsor-thanks wording.
        if (gameInfo != null && gameInfo!!.type == 0) {
            // The label and trailing text use the system message color, and the sponsor name uses
            // white.
            sb.append("房主:")
                .setForegroundColor(LiveColorHelper.getSysMsgColor())
                .append("${gameInfo?.sponsorName ?: ""}: ")
                .setForegroundColor(LiveColorHelper.getWhiteColor())
                .append("发起了你画我猜，游戏马上开始")
                .setForegroundColor(LiveColorHelper.getSysMsgColor())
        } else {
            // With a null gameInfo or a null sponsorName, the name becomes an empty string, so the
            // line still reads with a bare ": " after the label.
            sb.append("感谢用户")
                .setForegroundColor(LiveColorHelper.getSysMsgColor())
                .append("${gameInfo?.sponsorName ?: ""}: ")
                .setForegroundColor(LiveColorHelper.getWhiteColor())
                .append("赞助的你画我猜，游戏马上开始")
                .setForegroundColor(LiveColorHelper.getSysMsgColor())
        }
        // This replaces any content left by the superclass with the span built above.
        content = sb.create()
        AppMethodBeat.o(20123)
        return this
    }

    /**
     * @desc 你画我猜的base信息
     * */
    @Parcelize
    data class DoodleGameInfo(
        var drawId: String,
        var answer: String,
        var answerLength: Int? = 0,
        var answerDesc: String?,
        var sponsorName: String?,
        var awardTop: Int = 0,
        var awardCount: Int = 0,
        var readyDuration: Int = 0,
        var gameDuration: Int = 0,
        var type: Int = 0,
        var channelSwitch: Int = 0,
        var sponsorType: Int = 0,
        var sponsorUid: String
    ) : Parcelable

    /**
     * The initializer only emits a trace enter/exit pair and sets no state.
     */
    init {
        AppMethodBeat.i(20124)
        AppMethodBeat.o(20124)
    }
}
