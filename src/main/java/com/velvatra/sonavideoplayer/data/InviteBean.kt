package com.velvatra.sonavideoplayer.data

/**
 * 邀请
 */
class InviteBean(
        var gameId: String? = "",
        var gameIcon: String? = "",
        var gameName: String? = "",
        var inviteesUid: String? = "",
        var inviteUid: String? = ""
)
