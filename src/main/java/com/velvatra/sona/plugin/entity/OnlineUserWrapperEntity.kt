/*
 * Wraps an OnlineUserEntity with a stream id and a user name; all three come from the constructor
 * and may be null.
 */
package com.velvatra.sona.plugin.entity

class OnlineUserWrapperEntity(streamId: String?, userName: String?, onlineUserEntity: OnlineUserEntity?) {
    var streamId: String? = ""
    var userName: String? = ""
    var onlineUser: OnlineUserEntity? = onlineUserEntity

    init {
        this.streamId = streamId
        this.userName = userName
    }
}
