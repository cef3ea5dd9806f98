package com.ixrovio.live.liveroom.common.entity

/**
 * Audio link status
 */
data class V_AudioLink(
    var isLinking: Boolean
)
