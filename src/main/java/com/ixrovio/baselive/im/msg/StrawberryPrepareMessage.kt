/*
 * Room message 11441 for the countdown before a play: parseData reads the player, play id, prop
 * list, order and optional stream ids. Only order 0 produces visible text, and needFilter is false
 * exactly for that case, so the two methods must keep agreeing on the order test.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * 开始倒计时消息
 */
class StrawberryPrepareMessage : AbsCRoomMessage(11441) {
    var playId: String? = ""
    var streamId: String? = ""
    var streamRoomId: String? = ""
    var order = 0
    var propList: ArrayList<Int>? = null
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(26761)
        super.parseData(data)
        uid = data.getString("uid")
        username = data.getString("username")
        avatar = data.getString("avatar")
        playId = data.getString("playId")
        // propList arrives as a JSON string; when parsing yields null the field stays null,
        // otherwise the result is copied into an ArrayList.
        propList = JSONObject.parseArray(data.getString("propList"), Int::class.java)?.let { ArrayList(it) }
        order = data.getIntValue("order")
        val videoLinkParam = data.getJSONObject("videoLinkParam")
        // Without videoLinkParam, streamId and streamRoomId keep their empty defaults.
        videoLinkParam?.let {
            streamId = videoLinkParam.getString("streamId")
            streamRoomId = videoLinkParam.getString("streamRoomId")
        }
        AppMethodBeat.o(26761)
    }

    override fun needFilter(): Boolean = this.order != 0

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(26762)
        this.richFormat = false
        if (order == 0) {
            val builder = SpanUtils()
            val msg = "请" + username + "做好准备，喂草莓游戏即将开始！"
            builder.append(msg).setForegroundColor(LiveColorHelper.getSysMsgColor())
            content = builder.create()
        }
        AppMethodBeat.o(26762)
        return this
    }
}
