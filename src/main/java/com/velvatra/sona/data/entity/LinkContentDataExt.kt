/*
 * Holds one link record as a mutable, Java-serializable value: room, game and mode identifiers,
 * both parties' names and avatars, and an optional PKInfo.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

/**
 * Every property has a default, so a no-argument constructor exists; faceId, sonaRoomId and
 * gameCode start empty, and modeType starts at 0 rather than null.
 */
data class LinkContentDataExt(
        var faceId:String = "",
        var sonaRoomId: String = "",
        var gameCode: String = "",
        var modeType: Int = 0,
        var inviterUid: String? = null,
        var inviterUsername: String? = null,
        var inviterAvatar: String? = null,
        var inviteesUid: String? = null,
        var inviteesUsername: String? = null,
        var inviteesAvatar: String? = null,
        var otherLiveId: String? = null,
        var otherLiveRoomId: String? = null,
        var word: String? = null,
        var isFollowOther: Boolean = false,
        var sence: String? = null,
        var bizType:String? = null,
        var gameRecordId: String? = null,
        var sonaGameId: String? = null,
        var uid: String? = null,
        var avatar: String? = null,
        var username: String? = null,
        var pkInfo: PKInfo? = null
) : Serializable
