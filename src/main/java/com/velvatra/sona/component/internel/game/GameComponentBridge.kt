/*
 * Contract between a game component and its host: messages are dispatched or sent to registered
 * observers, and data objects are provided, then fetched, observed or removed by their class.
 */
package com.velvatra.sona.component.internel.game

import com.velvatra.pattern.Observable
import com.velvatra.sona.component.ComponentMessage

interface GameComponentBridge {

    fun dispatchMessage(message: ComponentMessage, value: Any?)
    fun addObserver(observer: GameMessageObserver)
    fun sendInnerMessage(message: GameInnerMessage?, value: Any?)
    fun <T> acquire(clz: Class<T>): T?
    fun removeObserver(observer: GameMessageObserver)
    fun clear()
    fun <T> observe(clz: Class<T>): Observable<T>
    fun provide(data: Any)
    fun <T> remove(clz: Class<T>)

    interface GameMessageObserver {
        fun onMessage(message: GameInnerMessage?, value: String?)
    }
}
