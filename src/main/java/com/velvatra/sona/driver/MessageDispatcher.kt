package com.velvatra.sona.driver

import com.velvatra.sona.component.ComponentMessage

/** Hands a component's message on to whoever listens to the room (the plugins). */
interface MessageDispatcher {
    fun dispatchMessage(message: ComponentMessage, data: Any?)
}
