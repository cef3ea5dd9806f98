/*
 * Holds a link-pairing room message of type -10002, which parseData fills from a fastjson object.
 * Text fields that are missing in the JSON stay null, except faceId, sonaRoomId and gameCode,
 * which fall back to an empty string so those three stay non-null. parseData never touches
 * sonaMessageData. needFilter returns true whatever was parsed.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.data.entity.LinkContentData

class AVLinkPairedMessage : AbsCRoomMessage(-10002) {
    /**
     * 连接模式
     */
    var modeType = 0
    /**
     * 发起匹配者UID
     */
    var inviterUid: String? = null
    /**
     * 发起匹配者用户名
     */
    var inviterUsername: String? = null
    /**
     * 发起匹配者头像
     */
    var inviterAvatar: String? = null
    /**
     * 被匹配者UID
     */
    var inviteesUid: String? = null
    /**
     * 被匹配者用户名
     */
    var inviteesUsername: String? = null
    /**
     * 被匹配者头像
     */
    var inviteesAvatar: String? = null
    /**
     * 对方的直播id
     */
    var otherLiveId: String? = null
    /**
     * 另一房间的ID
     */
    var otherLiveRoomId: String? = null
    /**
     * The setters of faceId, sonaRoomId and gameCode only wrap the assignment in AppMethodBeat
     * enter and exit calls with a fixed id, and they store the value unchanged.
     */
    var faceId: String = ""
        set(s: String) {
            AppMethodBeat.i(18077)
            field = s
            AppMethodBeat.o(18077)
        }
    var sonaRoomId: String = ""
        set(str) {
            AppMethodBeat.i(18078)
            field = str
            AppMethodBeat.o(18078)
        }

    /**
     * 玩法码值
     */
    var gameCode: String = ""
        set(value) {
            AppMethodBeat.i(18080)
            field = value
            AppMethodBeat.o(18080)
        }
    var word //弹幕话术
            : String? = null
    var sonaMessageData //Sona连线消息数据
            : LinkContentData? = null
    var isFollowOther = false

    override fun needFilter(): Boolean {
        return true
    }

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18084)
        // The elvis fallback is required because these properties are non-null String while
        // getString returns null for a missing key.
        faceId = data.getString("faceId") ?: ""
        sonaRoomId = data.getString("sonaRoomId") ?: ""
        // getIntValue yields 0 when modeType is absent, which matches the field's default.
        modeType = data.getIntValue("modeType")
        inviterUid = data.getString("inviterUid")
        inviterUsername = data.getString("inviterUsername")
        inviterAvatar = data.getString("inviterAvatar")
        inviteesUid = data.getString("inviteesUid")
        inviteesUsername = data.getString("inviteesUsername")
        inviteesAvatar = data.getString("inviteesAvatar")
        otherLiveId = data.getString("otherLiveId")
        otherLiveRoomId = data.getString("otherLiveRoomId")
        gameCode = data.getString("gameCode") ?: ""
        word = data.getString("word")
        // getBooleanValue yields false when the key is absent, so a missing isFollowOther reads as
        // not following.
        isFollowOther = data.getBooleanValue("isFollowOther")
        AppMethodBeat.o(18084)
    }
}
