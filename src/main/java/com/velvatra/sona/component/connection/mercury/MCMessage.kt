/*
 * Immutable Mercury message: session id, type, raw payload bytes and an acknowledgement flag.
 */
package com.velvatra.sona.component.connection.mercury

public data class MCMessage(@get:JvmName("getSession") val sessionId: String, @get:JvmName("getType") val messageType: MCMessageType, @get:JvmName("getBytes") val message: ByteArray, @get:JvmName("isAcknowledged") val isAck: Boolean)
