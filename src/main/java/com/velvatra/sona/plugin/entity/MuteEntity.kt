/*
 * A PluginEntity for a mute, adding a duration taken from the constructor.
 */
package com.velvatra.sona.plugin.entity

/**
 * 禁言
 */
class MuteEntity(uid: String?, roomId: String?, duration: Int) : PluginEntity(uid, roomId) {
    var duration = 0

    init {
        this.duration = duration
    }
}
