package com.velvatra.sona.component.internel.game.data

import java.io.Serializable

/** An online room user who can be invited into a game team. */
class TeamInviteMember : Serializable {
    var uid: String = ""
    var avatar: String? = null
    var nickname: String? = null

    /** Shown as a tag when not empty, e.g. "麦上". */
    var otherStatus: String? = null

    /** 1 when already in the team. */
    var joinStatus: Int = 0

    /** 1 when already invited. */
    var inviteStatus: Int = 0
}
