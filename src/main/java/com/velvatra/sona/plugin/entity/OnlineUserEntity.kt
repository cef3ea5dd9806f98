package com.velvatra.sona.plugin.entity

/** One user online in the room. */
class OnlineUserEntity {
    var uid: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
