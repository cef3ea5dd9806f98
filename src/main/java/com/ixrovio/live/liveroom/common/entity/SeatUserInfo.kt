package com.ixrovio.live.liveroom.common.entity

/**
 * Seat user info
 */
data class SeatUserInfo(
    var uid: String = "",
    var nickname: String = "",
    var avatarUrl: String = "",
    var isAnchor: Boolean = false,
    var isVideoOn: Boolean = false
)
