/*
 * Filters and decodes Mercury messages for IConnection: the base class's post runs dispatch, and
 * dispatch passes only the bodies of accepted MCMessage objects to the callback that feeds
 * onMessage.
 */
package com.velvatra.sona.component.connection.mercury

import android.os.HandlerThread
import com.velvatra.sona.component.connection.MessageBridge
import com.velvatra.sona.component.connection.MessageCallback
import com.velvatra.sona.component.connection.MessageDispatcher

/**
 * Hands on the body of each Mercury message the bridge accepts, as CUSTOM or COMMAND by its type.
 */
class MercuryMessageDispatcher(roomId: String,
                               private val messageBridge: MessageBridge<MCMessage>,
                               messageCallback: MessageCallback,
                               handlerThread: HandlerThread?) :
        MessageDispatcher(roomId, messageCallback, handlerThread) {

    override fun dispatch(msg: Any, callback: (TYPE, String) -> Unit) {
        if (msg is MCMessage && messageBridge.accept(msg)) {
            // String(ByteArray) decodes with the platform default charset, and a body that decodes
            // to nothing is dropped below, so no empty payload reaches the callback.
            val body = String(msg.message)
            if (body.isNotEmpty()) {
                callback.invoke(if (msg.messageType == MCMessageType.command) TYPE.COMMAND else TYPE.CUSTOM, body)
            }
        }
    }
}
