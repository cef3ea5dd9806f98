package com.velvatra.sona.plugin.entity

/** The room's online users (/sona/room/online/users). */
class OnlineUserData {
    var count: Int = 0
    var list: List<OnlineUserEntity>? = null
}
