package com.velvatra.sona.plugin.observer

/** Observer of the video type plugin; the plugin reports nothing yet. */
interface VideoTypeObserver : PluginObserver
