package com.velvatra.sona.plugin.entity

/** The server's answer to a gift reward in the room. */
class RewardResponse {
    var rewardId: String? = null
    var balance: Long = 0L
}
