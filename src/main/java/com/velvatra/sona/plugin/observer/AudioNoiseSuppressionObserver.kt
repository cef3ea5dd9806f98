package com.velvatra.sona.plugin.observer

/** Observer of the noise suppression plugin; the plugin reports nothing yet. */
interface AudioNoiseSuppressionObserver : PluginObserver
