package com.velvatra.sona.component.connection

/**
 * Tells a dispatcher which raw messages of an IM SDK belong to its connection.
 */
interface MessageBridge<T> {
    fun accept(message: T?): Boolean
}
