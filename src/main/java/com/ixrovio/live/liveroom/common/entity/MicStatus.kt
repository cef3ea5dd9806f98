/*
 * Holds a user's mic state, and isActive is true when the user is queued or on mic.
 */
package com.ixrovio.live.liveroom.common.entity

/**
 *-----用户开麦状态：是否在麦序、是否在麦上
 */
data class MicStatus(var inQueue: Boolean, var online: Boolean) {
    fun isActive(): Boolean {
        return this.inQueue || this.online
    }
}
