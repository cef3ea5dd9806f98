/*
 * Serializable holder for extra details of a finished PK: both sides' identities, reward and
 * new-fan totals, duration, result, game code and follow or blacklist flags.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

/**
 * Only pkResult has no default, so every caller must pass it; the other fields fall back to an
 * empty string or null.
 */
data class LinkEndExtData(
    var faceId: String = "",
    // PK发起方uid
    var inviterUid: String? = null,
    // PK发起方昵称
    var inviterUsername: String? = null,
    // PK发起方头像
    var inviterAvatar: String? = null,
    // PK接受方uid
    var inviteesUid: String? = null,
    // PK接受方昵称
    var inviteesUsername: String? = null,
    // PK接受方头像
    var inviteesAvatar: String? = null,
    // PK奖励榜礼物总价值
    var rewardValue: String? = null,
    // PK奖励榜总人数
    var rewardMemberCount: String? = null,
    // 本次PK新增粉丝，即PK获得的新粉
    var newFansCount: String? = null,
    // PK时长
    var duration: String? = null,
    // PK结果
    var result: Boolean? = null,
    // 游戏code
    var gameCode: String = "",
    // 是否关注
    var follow: Boolean? = null,
    // 是否拉黑
    var inBlacklist: Boolean? = null,

    var pkResult: EndPKResult
) : Serializable
