package com.velvatra.sona

import com.velvatra.sona.api.ApiRegister
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.component.connection.CombineConnection
import com.velvatra.sona.data.entity.RoomInfo
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.delegate.SonaPluginDelegate
import com.velvatra.sona.delegate.observer.RoomEnterObserver
import com.velvatra.sona.driver.ComponentType
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.config.VideoTypeConfig
import com.velvatra.sona.util.SonaLogger

/**
 * One room of the room SDK. Plugins (features) are added by their interface; entering asks the
 * server for the room, stores its data on the driver, opens the room's message connection (its IM
 * config) and loads the media component the video type config asks for; the room is entered once
 * the connection is (a connection that fails is the assembly's failure).
 */
class SonaRoom {

    companion object {
        const val CODE_ENTER_FAILED = 50002
        const val CODE_ASSEMBLE_FAILED = 50016
    }

    private val roomDriver = RoomDriver()
    private val plugins = LinkedHashMap<Class<*>, SonaPluginDelegate>()
    private val apiRegister = ApiRegister()
    private var errorObserver: SonaRoomErrorObserver? = null

    /**
     * Adds the plugin of this interface (its delegate, named <interface>Delegate in the delegate
     * package) once; later calls return the same one.
     */
    fun <T> addPlugin(clazz: Class<T>): T {
        getPlugin(clazz)?.let { return it }
        val delegate = createDelegate(clazz)
        plugins[clazz] = delegate
        roomDriver.addPlugin(delegate)
        return clazz.cast(delegate)!!
    }

    fun <T> getPlugin(clazz: Class<T>): T? = plugins[clazz]?.let { clazz.cast(it) }

    fun removePlugin(clazz: Class<*>) {
        plugins.remove(clazz)?.let {
            roomDriver.removePlugin(it)
            it.release()
        }
    }

    private fun createDelegate(clazz: Class<*>): SonaPluginDelegate {
        val name = clazz.simpleName + "Delegate"
        val delegateClass = listOf("com.velvatra.sona.delegate.", "com.velvatra.sona.delegate.videochat.")
            .mapNotNull { runCatching { Class.forName(it + name) }.getOrNull() }
            .firstOrNull() ?: throw IllegalArgumentException("no plugin for ${clazz.name}")
        val constructor = delegateClass.getDeclaredConstructor(RoomDriver::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(roomDriver) as SonaPluginDelegate
    }

    fun enterRoom(roomId: String, productCode: String, password: String?, extMap: Map<String, Any>?, callback: SonaRoomCallback?) {
        val observer = RoomEnterObserver(callback)
        val subscriber = SonaApi.enterRoom(roomId, productCode, password, extMap)
            .subscribeWith(object : ApiSubscriber<RoomInfo>() {
                override fun onSuccess(response: RoomInfo?) {
                    apiRegister.unRegister(this)
                    if (response == null) {
                        observer.onFailure(CODE_ENTER_FAILED, "room info is empty")
                        return
                    }
                    val data = SonaRoomData(response)
                    roomDriver.provide(data)
                    roomDriver.setRoomState(true, true)
                    // The room is entered with its connection's first result, which the connect plugin hands the observer.
                    roomDriver.provide(observer)
                    roomDriver.connection = CombineConnection(roomDriver).apply { open() }
                    if (roomDriver.acquire(VideoTypeConfig::class.java) != null) {
                        if (roomDriver.loadComponent(ComponentType.VIDEO) == null) {
                            SonaLogger.logError("enterRoom: no video component")
                            roomDriver.remove(RoomEnterObserver::class.java)
                            observer.onFailure(CODE_ASSEMBLE_FAILED, "video component missing")
                            return
                        }
                        roomDriver.connectComponent(ComponentType.VIDEO)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    apiRegister.unRegister(this)
                    errorObserver?.onRoomError(CODE_ENTER_FAILED)
                    observer.onFailure(CODE_ENTER_FAILED, e.message)
                }
            })
        apiRegister.register(subscriber)
    }

    /** Leaves the room on the server and releases its connection, components and plugins. */
    fun leaveRoom(callback: PluginCallback?) {
        val roomId = roomDriver.acquire(SonaRoomData::class.java)?.roomId
        roomDriver.reset()
        plugins.values.forEach { it.release() }
        apiRegister.clear()
        if (roomId == null) {
            callback?.onSuccess()
            return
        }
        SonaApi.leaveRoom(roomId).subscribeWith(object : ApiSubscriber<Boolean>() {
            override fun onSuccess(response: Boolean?) {
                callback?.onSuccess()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                callback?.onFailure(CODE_ENTER_FAILED, e.message)
            }
        })
    }

    fun observe(observer: SonaRoomErrorObserver?) {
        errorObserver = observer
    }
}
