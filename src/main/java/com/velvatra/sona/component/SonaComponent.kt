/*
 * Base class for room components that forward messaging and provider calls to objects injected
 * through setDispatcher and setProvider. These setters must be called first; until then every
 * forwarding method does nothing, and acquire and observe return null.
 */
package com.velvatra.sona.component

import com.velvatra.pattern.IProvider
import com.velvatra.pattern.Observable
import com.velvatra.sona.driver.MessageDispatcher

/**
 * 组件基类
 *
 * @see AudioComponent 房间音频相关组件
 * @see GameAudioComponent 游戏音频组件
 *
 */
abstract class SonaComponent : IProvider, ComponentBasic {

    private var dispatcher: MessageDispatcher? = null

    private var provider: IProvider? = null

    /**
     * Starts false and is only stored here; nothing in this class reads it.
     */
    var isEnabled = false

    fun setDispatcher(dispatcher: MessageDispatcher) {
        this.dispatcher = dispatcher
    }

    fun setProvider(provider: IProvider) {
        this.provider = provider
    }

    override fun dispatchMessage(roomMessage: ComponentMessage, callback: Any?) {
        dispatcher?.dispatchMessage(roomMessage, callback)
    }

    override fun provide(key: Any) {
        provider?.provide(key)
    }

    override fun <T : Any> acquire(key: Class<T>?): T? {
        return provider?.acquire(key)
    }

    override fun <T> remove(type: Class<T>?) {
        // The fallback to Unit makes this a silent no-op when no provider has been set.
        return provider?.remove(type) ?: Unit
    }

    override fun clear() {
        return provider?.clear() ?: Unit
    }

    override fun <T> observe(type: Class<T>?): Observable<T>? {
        return provider?.observe(type)
    }
}
