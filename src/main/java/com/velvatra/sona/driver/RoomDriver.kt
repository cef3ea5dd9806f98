/*
 * Components sit in an EnumMap, at most one per type; plugins sit in a copy-on-write list that
 * ignores duplicates; data sits in a ValueStore keyed by each value's runtime class. A message
 * dispatched off the main thread is posted to a main-looper handler, so plugins receive every
 * message on the main thread. reset tears down in order: connection, components, then data.
 */
package com.velvatra.sona.driver

import android.os.Handler
import android.os.Looper
import com.velvatra.pattern.IObserver
import com.velvatra.pattern.IProvider
import com.velvatra.pattern.Observable
import com.velvatra.pattern.Setter
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.audio.AudioComponent
import com.velvatra.sona.component.audio.GameAudioComponent
import com.velvatra.sona.component.connection.IConnection
import com.velvatra.sona.component.game.GameComponent
import com.velvatra.sona.component.videochat.VideoChatComponent
import com.velvatra.sona.delegate.SonaPluginDelegate
import java.util.EnumMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The core of one room: it holds the room's data by class (IProvider), loads and drives the media
 * components by type, and hands every component message on to the room's plugins.
 */
class RoomDriver : MessageDispatcher, IProvider {

    private val components = EnumMap<ComponentType, SonaComponent>(ComponentType::class.java)
    /**
     * Copy-on-write, so a plugin may add or remove plugins while a dispatch is iterating; that
     * dispatch keeps its snapshot.
     */
    private val plugins = CopyOnWriteArrayList<SonaPluginDelegate>()
    private val data = ValueStore()
    private val handler = Handler(Looper.getMainLooper())
    private var roomReady = false
    private var roomActive = false

    /** The room's message connection, opened once the room is entered and closed with the room. */
    var connection: IConnection? = null

    fun addPlugin(plugin: SonaPluginDelegate) {
        // A plugin added twice still receives each message once.
        plugins.addIfAbsent(plugin)
    }

    fun removePlugin(plugin: SonaPluginDelegate) {
        plugins.remove(plugin)
    }

    /** Plugin configs are held with the room's data. */
    fun getConfigProvider(): IProvider = this

    fun isRoomReady(): Boolean = roomReady

    fun isRoomActive(): Boolean = roomActive

    fun setRoomState(ready: Boolean, active: Boolean) {
        roomReady = ready
        roomActive = active
    }

    fun post(runnable: Runnable) {
        handler.post(runnable)
    }

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    /** The loaded component of this type, built through its factory on first call. */
    fun loadComponent(type: ComponentType): SonaComponent? {
        // A cached component is returned even when disabled.
        components[type]?.let { return it }
        // A null from the factory caches nothing, so the next call tries again.
        val component = ComponentProducer.produce(type, this) ?: return null
        components[type] = component
        return component
    }

    fun unloadComponent(type: ComponentType) {
        // Removed before it is disabled and disconnected; an unloaded type does nothing.
        components.remove(type)?.let {
            it.isEnabled = false
            it.disconnect()
        }
    }

    fun hasComponent(type: ComponentType): Boolean = components.containsKey(type)

    fun isComponentAvailable(type: ComponentType): Boolean = components[type]?.isEnabled == true

    /**
     * Does nothing for a type that is not loaded; it never loads one.
     */
    fun connectComponent(type: ComponentType) {
        components[type]?.let {
            it.isEnabled = true
            it.connect()
        }
    }

    fun disconnectComponent(type: ComponentType) {
        components[type]?.let {
            it.isEnabled = false
            it.disconnect()
        }
    }

    fun stopComponent(type: ComponentType) = disconnectComponent(type)

    fun releaseComponent(type: ComponentType) = unloadComponent(type)

    fun destroyComponent(type: ComponentType) = unloadComponent(type)

    fun getComponent(): SonaComponent? = videoComponent()

    fun videoComponent(): SonaComponent? = components[ComponentType.VIDEO]

    fun getAudioComponent(): AudioComponent? = components[ComponentType.AUDIO] as? AudioComponent

    fun videoChatComponent(): VideoChatComponent? = components[ComponentType.VIDEO_CHAT] as? VideoChatComponent

    fun gameComponent(): GameComponent? = components[ComponentType.GAME] as? GameComponent

    fun getGameAudioComponent(): GameAudioComponent? = components[ComponentType.GAME_AUDIO] as? GameAudioComponent

    fun setGameAudioComponent(component: GameAudioComponent?) {
        // Null unloads the current one; a non-null component replaces it without disabling or
        // disconnecting the replaced one.
        if (component == null) unloadComponent(ComponentType.GAME_AUDIO) else components[ComponentType.GAME_AUDIO] = component
    }

    /** Closes the connection, unloads every component and forgets the room's data and configs. */
    fun reset() {
        connection?.close()
        connection = null
        ComponentType.values().forEach { unloadComponent(it) }
        // Values become null and their watchers are notified, but watchers stay attached for the
        // next room.
        data.clear()
        roomReady = false
        roomActive = false
    }

    override fun dispatchMessage(message: ComponentMessage, data: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            plugins.forEach { it.dispatchMessage(message, data) }
        } else {
            // Posted so plugins run on the main thread; the list is read when the block runs, not
            // when it is posted.
            handler.post { plugins.forEach { it.dispatchMessage(message, data) } }
        }
    }

    /**
     * Stored under the value's runtime class: a RewardConfig goes under RewardConfig, so
     * acquire(PluginConfig::class.java) does not find it.
     */
    override fun provide(key: Any) = data.provide(key)

    override fun <T : Any> acquire(key: Class<T>?): T? = data.acquire(key)

    override fun <T> remove(type: Class<T>?) = data.remove(type)

    override fun clear() = data.clear()

    override fun <T> observe(type: Class<T>?): Observable<T>? = data.observe(type)

    /** Values by class, each one watchable. */
    private class ValueStore : IProvider {
        private val values = HashMap<Class<*>, Value<Any?>>()

        // Synchronized so two threads asking for a new class at the same time get one shared
        // Value; the cast holds because provide stores each value under its own class.
        @Suppress("UNCHECKED_CAST")
        @Synchronized
        private fun <T> valueOf(type: Class<T>): Value<T> =
            values.getOrPut(type) { Value<Any?>() } as Value<T>

        override fun provide(key: Any) {
            // Watchers are notified on every provide, even when the value is equal to the old one.
            valueOf(key.javaClass).update(Setter { key })
        }

        override fun <T : Any> acquire(key: Class<T>?): T? = key?.let { valueOf(it).value }

        override fun <T> remove(type: Class<T>?) {
            // The Value and its watchers stay; watchers are notified with null.
            type?.let { valueOf(it).update(Setter { null }) }
        }

        @Synchronized
        override fun clear() {
            values.values.forEach { it.update(Setter { null }) }
        }

        // Creates an empty Value if none exists, so watchers can attach before any value is
        // provided.
        override fun <T> observe(type: Class<T>?): Observable<T>? = type?.let { valueOf(it) }
    }

    private class Value<T> : Observable<T> {
        /**
         * Volatile so acquire on another thread sees the latest update.
         */
        @Volatile
        var value: T? = null
        private val observers = CopyOnWriteArrayList<IObserver<T>>()

        override fun addObserver(observer: IObserver<T>) {
            observers.addIfAbsent(observer)
        }

        override fun removeObserver(observer: IObserver<T>) {
            observers.remove(observer)
        }

        @Suppress("UNCHECKED_CAST")
        override fun update(setter: Setter<T>) {
            // Set before notifying, so each watcher and any acquire see the new value, null
            // included.
            value = setter.update(value as T)
            observers.forEach { it.onChanged(value as T) }
        }
    }
}
