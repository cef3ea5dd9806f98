package com.velvatra.sona.data.entity

import java.io.Serializable

/**
 * Des: 外层的ext
 */
data class VideoLinkContentDataExt(
    var faceId: String = "",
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
) : Serializable {

}
