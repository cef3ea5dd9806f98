package com.velvatra.sona.plugin.config

/** Config of the voice mix plugin; it carries no settings of its own yet. */
class AudioVoiceMixConfig : PluginConfig()
