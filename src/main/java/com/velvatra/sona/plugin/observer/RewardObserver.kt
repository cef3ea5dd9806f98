package com.velvatra.sona.plugin.observer

/** Rewards (gifts) received in the room, as their JSON message. */
interface RewardObserver : PluginObserver {
    fun onReward(reward: String)
}
