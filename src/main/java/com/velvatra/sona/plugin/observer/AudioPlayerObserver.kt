package com.velvatra.sona.plugin.observer

/** Observer of the room's audio player plugin; the player reports nothing to it yet. */
interface AudioPlayerObserver : PluginObserver
