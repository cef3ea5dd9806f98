/*
 * Parses a game start notice into face id, initiating uid, start type, an optional reward user and
 * gift info. The class is open with a default type code, so a subclass can reuse this parsing
 * under another code. needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parseObject

/**
 * 视频连麦游戏开始
 */
open class VideoLinkSharkStartMessage(type: Int = 11491) : AbsCRoomMessage(type) {
    var faceId: String = ""

    /**
     * 开始类型，为1时解析奖励用户
     */
    var startType: Int = 0

    /**
     * 发起者id
     */
    var intitateUid: String = ""
    var rewardUser: SharkUserInfo? = null

    /**
     * 透视镜
     */
    var perspectiveGift: SharkGiftInfo? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(21643)
        super.parseData(data)
        faceId = data.getString("faceId")
        intitateUid = data.getString("uid")
        startType = data.getIntValue("startType")
        // rewardUser is read only when startType is 1. For any other value it keeps its prior
        // value.
        if (startType == 1) {
            data.getString("rewardUser")?.let {
                rewardUser = parseObject(it, SharkUserInfo::class.java)
            }
        }
        // giftInfo is parsed whatever the startType.
        data.getString("giftInfo")?.let {
            perspectiveGift = parseObject(it, SharkGiftInfo::class.java)
        }
        AppMethodBeat.o(21643)
    }

    override fun needFilter(): Boolean {
        return true
    }
}
