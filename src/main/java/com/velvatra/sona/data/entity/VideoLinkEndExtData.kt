/*
 * Holds the result of an ended video link between an inviter and an invitee: earnings, reward
 * count, new fans, duration, success flag and relationship flags. Being Serializable, it can be
 * written with Java serialization.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

/**
 * faceId and gameCode default to empty strings and are non-null. Every other field defaults to
 * null, which marks a value as unset. Reward, counts and duration are strings, so callers parse
 * them before doing arithmetic.
 */
data class VideoLinkEndExtData(
    /**
     * 人ID
     */
    var faceId: String = "",

    /**
     * 邀请人id
     */
    var inviterUid: String? = null,

    /**
     * 邀请人昵称
     */
    var inviterUsername: String? = null,

    /**
     * 邀请人头像
     */
    var inviterAvatar: String? = null,

    /**
     * 被邀请人id
     */
    var inviteesUid: String? = null,

    /**
     * 被邀请人昵称
     */
    var inviteesUsername: String? = null,

    /**
     * 被邀请人头像
     */
    var inviteesAvatar: String? = null,

    /**
     * 播主获得的收益/元
     */
    var rewardValue: String? = null,

    /**
     * 打赏人数
     */
    var rewardMemberCount: String? = null,

    /**
     * 新增的粉丝数
     */
    var newFansCount: String? = null,

    /**
     * 通话时长
     */
    var duration: String? = null,

    /**
     * 连麦成功或者失败：true : 成功
     */
    var result: Boolean? = null,

    /**
     * 游戏标记：允许为空
     */
    var gameCode: String = "",

    /**
     * 对方关注状态
     */
    var follow: Boolean? = null,

    /**
     * 被拉黑状态
     */
    var inBlacklist: Boolean? = null

) : Serializable
