/*
 * Carries the start of the shark game, of type 11491 by default and open to subclasses. parseData
 * runs the base parse, then copies faceId and the starter's id, read from key "uid", into
 * intitateUid, and parses giftInfo into perspectiveGift when that key is present. rewardUser is
 * parsed only when startType is 1. needFilter always returns true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse

open class AVLinkSharkStartMessage(type: Int = 11491) : AbsCRoomMessage(type) {
    var faceId = ""
        set(s) {
            AppMethodBeat.i(18227)
            field = s
            AppMethodBeat.o(18227)
        }

    var intitateUid = ""
        set(str) {
            AppMethodBeat.i(18232)
            field = str
            AppMethodBeat.o(18232)
        }
    //为1时带有打赏用户
    var startType = 0
    var rewardUser: SharkUserInfo? = null
    var perspectiveGift: SharkGiftInfo? = null

    override fun needFilter(): Boolean {
        return true
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18237)
        super.parseData(data)
        this.faceId = data.getString("faceId")
        this.intitateUid = data.getString("uid")
        this.startType = data.getIntValue("startType")
        // For a startType other than 1, rewardUser keeps its prior value even if the JSON contains
        // one, and that value is null on a new instance.
        if (startType == 1){
            data.getString("rewardUser")?.let {
                this@AVLinkSharkStartMessage.rewardUser = parse(it, SharkUserInfo::class.java)
            }
        }
        data.getString("giftInfo")?.let {
            this@AVLinkSharkStartMessage.perspectiveGift = parse(it, SharkGiftInfo::class.java)
        }
        AppMethodBeat.o(18237)
    }
}
