/*
 * Contract of the CONNECT plugin, bound to ConnectConfig and ConnectPluginObserver.
 */
package com.velvatra.sona.plugin

import com.velvatra.sona.plugin.anotation.SonaPluginAnnotation
import com.velvatra.sona.plugin.config.ConnectConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.internal.ConnectMessage
import com.velvatra.sona.plugin.observer.ConnectPluginObserver

/** The room's message channel: sends room messages and reports received ones. */
@SonaPluginAnnotation(PluginEnum.CONNECT)
interface ConnectPlugin : SonaPlugin<ConnectConfig, ConnectPluginObserver> {
    fun sendMessage(message: ConnectMessage, callback: PluginCallback?)

    /**
     * In ConnectPluginDelegate the callback waits on the room driver and is answered by the next
     * connection result.
     */
    fun reconnect(callback: PluginCallback?)
}
