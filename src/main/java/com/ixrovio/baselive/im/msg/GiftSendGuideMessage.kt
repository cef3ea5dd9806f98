/*
 * Reads a room message of type 11489 into the sender's uid, avatar and name, the receiver's uid,
 * avatar and name, the gift's id, type, name, price and image, and a guide text. The base class
 * parses its own part first.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat

class GiftSendGuideMessage : AbsCRoomMessage(11489) {
    var receiveUid: String? = null
    var receiveAvatar: String? = null
    var receiveName: String? = null
    var giftId: String? = null
    var giftType: Int? = null
    var giftName: String? = null
    var giftPrice: String? = null
    var giftImg: String? = null
    var guideDepict: String? = null
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(21771)
        super.parseData(data)
        // runCatching drops any exception. If a read fails partway, the fields set before it keep
        // their new values, later ones stay as they were, and AppMethodBeat.o(21771) still runs.
        runCatching {
            val userInfo = data.getJSONObject("userInfo")
            if (userInfo != null) {
                uid = userInfo.getString("uid")
                avatar = userInfo.getString("avatar")
                username = userInfo.getString("username")
            }
            val receiveUserInfo = data.getJSONObject("receiveUserInfo")
            if (receiveUserInfo != null) {
                receiveUid = receiveUserInfo.getString("uid")
                receiveAvatar = receiveUserInfo.getString("avatar")
                receiveName = receiveUserInfo.getString("username")
            }
            val giftInfo = data.getJSONObject("giftInfo")
            if (giftInfo != null) {
                giftId = giftInfo.getString("giftId")
                // getIntValue gives 0 for a missing giftType, so giftType is null only when
                // giftInfo itself is absent.
                giftType = giftInfo.getIntValue("giftType")
                giftName = giftInfo.getString("giftName")
                giftPrice = giftInfo.getString("giftPrice")
                giftImg = giftInfo.getString("giftImg")
            }
            guideDepict = data.getString("guideDepict")
        }
        AppMethodBeat.o(21771)
    }

    override fun needFilter(): Boolean = true
}
