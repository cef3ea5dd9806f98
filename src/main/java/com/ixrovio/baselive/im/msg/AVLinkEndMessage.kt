/*
 * Models the public-screen message for the end of a co-hosting link, with type -10003. parseData
 * lets the base class read its shared fields first, then fills the inviter, invitee, reward,
 * fan-count, duration and relation fields from the same fastjson object. needFilter always returns
 * true.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.velvatra.sona.data.entity.LinkEndExtData

/**
 * @desc    ：连麦公屏消息
 */
class AVLinkEndMessage : AbsCRoomMessage(-10003), java.io.Serializable {

    /**
     *邀请方用户信息
     */
    var inviterUsername: String? = null
    var inviterUid: String? = null
    var inviterAvatar: String? = null

    /**
     * 连麦方用户信息
     */
    var inviteesUsername: String? = null
    var inviteesUid: String? = null
    var inviteesAvatar: String? = null

    /**
     * 活动ID
     */
    var faceId: String = ""

    /**
     * 红包动画
     */
    var rewardValue: String? = null

    /**
     * 红包数量
     */
    var rewardMemberCount: String? = null

    /**
     * 涨粉数量
     */
    var newFansCount: String? = null

    /**
     * 连麦时长
     */
    var duration: String? = null

    /**
     * 是否在用户的关注列表中
     */
    var follow: Boolean? = null

    var result: Boolean? = null

    /**
     * 是否在对方黑名单
     */
    var inBlacklist: Boolean? = null

    /**
     * 连麦结束扩展信息
     */
    var extData: LinkEndExtData? = null

    /**
     * 游戏编号
     */
    var gameCode: String = ""

    override fun parseData(data: JSONObject) {
        super.parseData(data)
        data.apply {
            // faceId and gameCode fall back to an empty string when their key is missing or null,
            // while the other string fields stay null.
            faceId = getString("faceId") ?: ""
            inviterUid = getString("inviterUid")
            inviterUsername = getString("inviterUsername")
            inviterAvatar = getString("inviterAvatar")
            inviteesUsername = getString("inviteesUsername")
            inviteesAvatar = getString("inviteesAvatar")
            rewardValue = getString("rewardValue")
            rewardMemberCount = getString("rewardMemberCount")
            newFansCount = getString("newFansCount")
            duration = getString("duration")
            // fastjson getBoolean returns a nullable Boolean, so result, follow and inBlacklist
            // remain null when the key is absent.
            result = getBoolean("result")
            gameCode = getString("gameCode") ?: ""
            inviteesUid = getString("inviteesUid")
            follow = getBoolean("follow")
            inBlacklist = getBoolean("inBlacklist")
        }
    }

    override fun needFilter(): Boolean = true
}
