package com.velvatra.sona.plugin.config

/** Config of the reward plugin; it carries no settings of its own yet. */
class RewardConfig : PluginConfig()
