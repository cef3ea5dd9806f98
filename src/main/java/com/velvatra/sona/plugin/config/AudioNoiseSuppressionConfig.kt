package com.velvatra.sona.plugin.config

/** Config of the noise suppression plugin; it carries no settings of its own yet. */
class AudioNoiseSuppressionConfig : PluginConfig()
