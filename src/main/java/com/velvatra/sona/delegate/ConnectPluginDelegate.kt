/*
 * Two pending callbacks live on the room driver, keyed by class: the room-entry observer and the
 * reconnect observer; each is removed as it is answered, so it hears one result. dispatchMessage
 * serves the entry first, so the first init result after entry never reaches the reconnect
 * observer or this plugin's observer.
 */
package com.velvatra.sona.delegate

import com.velvatra.sona.SonaRoom
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.delegate.helper.ConnectPresenter
import com.velvatra.sona.delegate.helper.ConnectSender
import com.velvatra.sona.delegate.observer.ConnectReconnectObserver
import com.velvatra.sona.delegate.observer.RoomEnterObserver
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.ConnectPlugin
import com.velvatra.sona.plugin.PluginCallback
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.config.ConnectConfig
import com.velvatra.sona.plugin.entity.MessageEntity
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.internal.ConnectMessage
import com.velvatra.sona.plugin.observer.ConnectPluginObserver

/**
 * Connect plugin: sends room messages through the presenter and the room's connection (posted to
 * the server) and reports the connection's messages, which reach it as component messages, to its
 * observer; the connection's first result answers the room's entry.
 */
class ConnectPluginDelegate(val roomDriver: RoomDriver) : SonaPluginDelegate(), ConnectPlugin {

    private var observer: ConnectPluginObserver? = null

    /**
     * Adapts the connection's callback to (code, msg): success becomes 0 and an empty message, and
     * a null failure message becomes empty. With no connection nothing is sent and the callback is
     * not called.
     */
    private val presenter = ConnectPresenter(roomDriver, this, object : ConnectSender {
        override fun send(data: String, callback: (Int, String) -> Unit) {
            roomDriver.connection?.sendMessage(data, object : ComponentCallback {
                override fun onSuccess() = callback(0, "")

                override fun onFailure(code: Int, msg: String?) = callback(code, msg ?: "")
            })
        }
    })

    override fun pluginEnum(): PluginEnum = PluginEnum.CONNECT

    override fun initPlugin(config: ConnectConfig?): SonaPlugin<*, *> {
        // A null config changes nothing; otherwise the driver keeps it under its class, replacing
        // an earlier one.
        config?.let { roomDriver.provide(it) }
        return this
    }

    override fun setObserver(observer: ConnectPluginObserver?) {
        this.observer = observer
    }

    override fun sendMessage(message: ConnectMessage, callback: PluginCallback?) {
        // Falls back to an empty room id when no room data has been provided.
        val roomId = roomDriver.acquire(SonaRoomData::class.java)?.roomId ?: ""
        presenter.sendConnectMessage(message, 0, roomId, callback)
    }

    /** The connection opens again; the callback is kept on the driver and answered by its next connect result. */
    override fun reconnect(callback: PluginCallback?) {
        // The observer is stored before the connection reopens so the result of the reopen finds
        // it; a second call replaces a pending observer, which then gets no answer.
        roomDriver.provide(ConnectReconnectObserver(callback))
        roomDriver.dispatchMessage(ComponentMessage.CONNECT_RECONNECT, null)
        roomDriver.connection?.apply { close(); open() }
    }

    override fun dispatchMessage(message: ComponentMessage?, o: Any?) {
        // The room's entry waits for its connection's first result (SonaRoom).
        val entering = roomDriver.acquire(RoomEnterObserver::class.java)
        if (entering != null && (message == ComponentMessage.CONNECT_INIT_SUCCESS || message == ComponentMessage.CONNECT_INIT_FAIL)) {
            // Removed before answering, so a later init result goes to the reconnect branch
            // instead.
            roomDriver.remove(RoomEnterObserver::class.java)
            if (message == ComponentMessage.CONNECT_INIT_SUCCESS) entering.onSuccess(roomDriver.acquire(SonaRoomData::class.java)?.roomId)
            else entering.onFailure(SonaRoom.CODE_ASSEMBLE_FAILED, o as? String)
            return
        }
        when (message) {
            ComponentMessage.CONNECT_INIT_SUCCESS -> {
                roomDriver.acquire(ConnectReconnectObserver::class.java)?.onSuccess()
                roomDriver.remove(ConnectReconnectObserver::class.java)
                observer?.onConnected()
            }
            ComponentMessage.CONNECT_INIT_FAIL, ComponentMessage.CONNECT_ERROR -> {
                // The code is o when it is an Int, otherwise 0.
                val code = o as? Int ?: 0
                roomDriver.acquire(ConnectReconnectObserver::class.java)?.onFailure(code, null)
                roomDriver.remove(ConnectReconnectObserver::class.java)
                observer?.onConnectFailed(code)
            }
            ComponentMessage.CONNECT_DISCONNECT -> observer?.onDisconnected()
            // Only a ConnectionMessage payload is forwarded, always as a CUSTOM message.
            ComponentMessage.CONNECT_REV_MESSAGE -> (o as? ConnectionMessage)?.let {
                observer?.onMessageReceived(MessageEntity(MessageEntity.MessageType.CUSTOM, it.message))
            }
            else -> {
            }
        }
    }

    override fun release() {
        // With the observer cleared, later messages still answer driver-held callbacks but report
        // nothing here.
        observer = null
        super.release()
    }
}
