package com.ixrovio.streaming.room.soundcontainer

/**
 * Desc  环境声音的状态机制
 */
data class AVSStatus(
    var toggleMute: Boolean = false,  //是否静音
)
