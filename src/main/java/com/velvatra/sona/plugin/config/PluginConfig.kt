package com.velvatra.sona.plugin.config

/** Base of every plugin's config; the room driver keeps each one by its class. */
abstract class PluginConfig
