package com.velvatra.sona.plugin.config

/** Config of the audio player plugin; it carries no settings of its own yet. */
class AudioPlayerConfig : PluginConfig()
