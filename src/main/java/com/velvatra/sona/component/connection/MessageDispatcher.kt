package com.velvatra.sona.component.connection

import android.os.Handler
import android.os.HandlerThread

/**
 * Turns the raw messages of one IM SDK into payload strings for the room [roomId]. Messages are
 * handled on [handlerThread] when one is given, else on the receiving thread.
 */
abstract class MessageDispatcher(val roomId: String,
                                 private val messageCallback: MessageCallback,
                                 handlerThread: HandlerThread?) {

    /** CUSTOM: a message of the room; COMMAND: a change of the room's properties. */
    enum class TYPE { CUSTOM, COMMAND }

    private val handler: Handler? = handlerThread?.looper?.let { Handler(it) }

    abstract fun dispatch(msg: Any, callback: (TYPE, String) -> Unit)

    fun post(msg: Any) {
        val task = Runnable { dispatch(msg) { type, content -> messageCallback.onMessage(type, content) } }
        if (handler != null) handler.post(task) else task.run()
    }

    /** Drops the messages still waiting on the handler thread. */
    fun release() {
        handler?.removeCallbacksAndMessages(null)
    }
}
