package com.velvatra.sona.component.connection

/**
 * Receives the payloads a [MessageDispatcher] took out of raw IM messages.
 */
interface MessageCallback {
    fun onMessage(type: MessageDispatcher.TYPE, message: String)
}
