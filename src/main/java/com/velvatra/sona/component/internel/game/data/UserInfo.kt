package com.velvatra.sona.component.internel.game.data

import java.io.Serializable

/** A user's public profile, as the game service returns it. */
class UserInfo : Serializable {
    var uid: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
