package com.velvatra.sona.plugin.observer

/** Told when the voice mixer has a new frame to mix. */
interface AudioVoiceMixObserver : PluginObserver {
    fun notifyFrame()
}
