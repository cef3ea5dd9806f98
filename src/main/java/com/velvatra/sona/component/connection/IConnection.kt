package com.velvatra.sona.component.connection

import android.os.HandlerThread
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.SonaComponent
import com.velvatra.sona.component.connection.netease.SessionTypeEnum
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.driver.RoomDriver

/**
 * One IM channel of a room. open() builds the dispatcher and connects, close() disconnects and
 * releases it. Raw messages handed to receiveMessage go through the dispatcher (on handlerThread
 * when set); each payload is read as {"group","item","data","messageId"}, a message seen before
 * on another channel (messageCacheHelper) is dropped, and the rest reach the room driver as
 * CONNECT_REV_MESSAGE with a ConnectionMessage. A payload that is no JSON object goes out whole
 * as a BASIC message.
 */
abstract class IConnection(roomDriver: RoomDriver) : SonaComponent(), MessageCallback {

    var handlerThread: HandlerThread? = null
    var messageCacheHelper: MessageCacheHelper? = null
    private var mainChannel = false
    private var active = false
    private var messageDispatcher: MessageDispatcher? = null

    init {
        setProvider(roomDriver)
        setDispatcher(roomDriver)
    }

    open fun open() {
        active = true
        assembling()
        connect()
    }

    open fun close() {
        active = false
        disconnect()
        release()
    }

    open fun assembling() {
        messageDispatcher = createMessageDispatcher()
    }

    open fun release() {
        messageDispatcher?.release()
        messageDispatcher = null
    }

    override fun connect() {
    }

    override fun disconnect() {
    }

    fun isActive(): Boolean = active

    fun setMainChannel(main: Boolean) {
        mainChannel = main
    }

    fun isMainChannel(): Boolean = mainChannel

    protected open fun createMessageDispatcher(): MessageDispatcher? = null

    open fun getDispatcher(): MessageDispatcher? = messageDispatcher

    abstract fun sendMessage(message: String, callback: ComponentCallback?)

    /** filterIdle is the server's concern; a channel that can't pass it sends plainly. */
    open fun sendMessageWithFlag(message: String, filterIdle: Boolean, callback: ComponentCallback?) {
        sendMessage(message, callback)
    }

    abstract fun getSessionType(): SessionTypeEnum?

    /** Only a combined connection has channels to swap. */
    open fun switchMainChannel(imType: String) {
    }

    /** The channel of imType is asked to take the room again. */
    open fun relayByImType(imType: String) {
        reconnect(imType)
    }

    open fun reconnect(imType: String) {
    }

    open fun registerIm(imType: String) {
    }

    open fun unregisterIm(imType: String) {
    }

    /** The room keeps one id at every supplier. */
    fun getRoomId(supplier: String): String? = acquire(SonaRoomData::class.java)?.roomId

    fun receiveMessage(message: Any) {
        messageDispatcher?.post(message)
    }

    override fun onMessage(type: MessageDispatcher.TYPE, message: String) {
        val json: JSONObject? = try {
            JSON.parse(message) as? JSONObject
        } catch (e: Exception) {
            null
        }
        val connectionMessage = if (json == null) {
            ConnectionMessage(MessageGroupEnum.BASIC, message)
        } else {
            if (messageCacheHelper?.isNewMessage(json.getString("messageId")) == false) return
            ConnectionMessage(MessageGroupEnum.of(json.getString("group")),
                json.getString("data") ?: message,
                MessageItemEnum.of(json.getString("item")))
        }
        if (active) dispatchMessage(ComponentMessage.CONNECT_REV_MESSAGE, connectionMessage)
    }
}
