package com.velvatra.sona.component.connection.netease

/**
 * The kind of IM session a room connection uses.
 */
enum class SessionTypeEnum {
    CHATROOM, TEAM
}
