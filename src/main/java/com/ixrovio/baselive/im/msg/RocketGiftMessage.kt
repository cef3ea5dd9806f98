/*
 * Parses a rocket gift event into sender, receiver and gift fields. The sender comes from the
 * nested "userInfo", the receiver from "receiveUserInfo" (stored as the anchor fields and recUid),
 * and the gift details from top-level keys. It has no build override, and needFilter returns true
 * for every instance.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject

// 11483
class RocketGiftMessage : AbsCRoomMessage(11483) {

    var anchorAvatar: String? = null
    var anchorName: String? = null

    var liveRoomId: String? = null

    var rocketGiftName: String? = null
    var rocketGiftIcon: String? = null
    var rocketGiftBg: String? = null            // 礼物背景
    var rocketGiftCount: Int? = 0
    var rocketGiftHitCount: Int? = 0
    var rocketGiftLevel: Int? = 0
    var rocketSchemeUrl: String?=null
    var topCategoryId: String? = ""
    var md5: String? = ""
    var giftId:Long? = -1
    var rocketBgPath:String?=null

    override fun parseData(data: JSONObject) {
        super.parseData(data)

        // 基本信息
        val userInfo = data.getJSONObject("userInfo")
        // If "userInfo" is missing, avatar, username and uid keep whatever super.parseData left in
        // them.
        if (userInfo != null) {
            avatar = userInfo.getString("avatar")
            username = userInfo.getString("username")
            uid = userInfo.getString("uid")
        }

        val receiveUserInfo = data.getJSONObject("receiveUserInfo")
        // If "receiveUserInfo" is missing, the anchor fields and recUid are not touched.
        if (receiveUserInfo != null) {
            anchorAvatar = receiveUserInfo.getString("avatar")
            anchorName = receiveUserInfo.getString("username")
            recUid = receiveUserInfo.getString("uid")
        }

        liveRoomId = data.getString("liveRoomId")

        rocketGiftName = data.getString("giftName")
        rocketGiftIcon = data.getString("giftImg")
        rocketGiftBg = data.getString("bgImg")
        // getIntValue gives 0 for a missing key, so these nullable Int fields are never null after
        // parsing.
        rocketGiftCount = data.getIntValue("count")
        rocketGiftHitCount = data.getIntValue("hitCount")
        rocketSchemeUrl = data.getString("schemeUrl")
        rocketGiftLevel = data.getIntValue("level")
        topCategoryId = data.getString("topCategoryId")
        md5 = data.getString("md5")
        // getLongValue gives 0 for a missing "giftId", which replaces the -1 default on every
        // parse.
        giftId = data.getLongValue("giftId")
    }

    override fun needFilter(): Boolean {
        return true
    }
}
