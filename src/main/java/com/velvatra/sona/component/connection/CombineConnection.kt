/*
 * Builds up to two IM connections from the room's IM config and presents them as one connection.
 * The first two config entries become the main and sub connections, and with one entry a single
 * connection comes from the config's own type. open() gives both connections one HandlerThread and
 * one MessageCacheHelper before opening them, and close() tears these down after the connections
 * close. Sends go to one connection chosen by imSendType. Hot switching swaps the two config
 * entries and the two connection fields, so list index and field stay paired for relayByImType.
 */
package com.velvatra.sona.component.connection

import android.os.HandlerThread
import android.text.TextUtils

import com.velvatra.pattern.Setter
import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.component.connection.mercury.ChatRoomMercuryConnection
import com.velvatra.sona.component.connection.mercury.MercuryConnection
import com.velvatra.sona.component.connection.mercury.TeamMercuryConnection
import com.velvatra.sona.component.connection.netease.ChatRoomNeteaseConnection
import com.velvatra.sona.component.connection.netease.NeteaseConnection
import com.velvatra.sona.component.connection.netease.SessionTypeEnum
import com.velvatra.sona.component.connection.netease.TeamNeteaseConnection
import com.velvatra.sona.data.ConnectSupplierEnum
import com.velvatra.sona.data.ConnectTypeEnum
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.util.SonaLogger

import java.util.Collections

/**
 * 组合链接，主链接+备用链接组合
 * 上层接口统一为combine接口
 */
class CombineConnection(roomDriver: RoomDriver) : IConnection(roomDriver) {
    /**
     * Fallbacks used by open() when the config gives a value of zero or less. The times are in
     * milliseconds.
     */
    companion object {
        private const val defaultQueueSize = 600
        private const val defaultExpireTime = 10 * 1000L
        private const val defaultIntervalTime = 10 * 1000L
    }

    private var mainConnection: IConnection? = null
    private var subConnection: IConnection? = null
    /**
     * createConnection hands this driver to every connection it builds.
     */
    var roomDriver: RoomDriver = roomDriver

    /**
     * Returns null for an unknown supplier or module, and that slot then stays empty.
     */
    private fun createConnection(imType: String, module: String): IConnection? {
        return when (imType) {
            //网易
            ConnectSupplierEnum.NETEASE.value -> when (module) {
                ConnectTypeEnum.CHATROOM.value -> ChatRoomNeteaseConnection(roomDriver)
                ConnectTypeEnum.TEAM.value -> TeamNeteaseConnection(roomDriver)
                else -> null
            }
            ConnectSupplierEnum.MERCURY.value -> when (module) {
                ConnectTypeEnum.CHATROOM.value -> ChatRoomMercuryConnection(roomDriver)
                ConnectTypeEnum.TEAM.value -> TeamMercuryConnection(roomDriver)
                else -> null
            }
            else -> null
        }
    }

    override fun open() {
        super.open()
        val connectData = acquire(SonaRoomData::class.java)
        val imConfig = connectData?.imConfig
        val typeList = imConfig?.imTypeList
        if (null != imConfig && typeList != null) {
            //多通道
            if (typeList.size >= 2) {
                // A null imType becomes an empty string, which matches no supplier, so that
                // connection is null.
                mainConnection = createConnection(typeList[0].imType ?: "", imConfig.module)
                subConnection = createConnection(typeList[1].imType ?: "", imConfig.module)
                // In this setup the sub connection gets the main-channel flag. switchMainChannel
                // keeps the same pattern after a swap.
                subConnection?.setMainChannel(true)
            } else {
                mainConnection = createConnection(imConfig.type, imConfig.module)
            }
        } else if (imConfig != null) {
            mainConnection = createConnection(imConfig.type, imConfig.module)
        }
        // The thread is created even when no connection was built, so close() always has a thread
        // to quit.
        handlerThread = HandlerThread("IConnection")
        handlerThread?.start()
        mainConnection?.handlerThread = handlerThread
        subConnection?.handlerThread = handlerThread

        val queueSize = imConfig?.clientQueueSize ?: 0
        val expireTime = imConfig?.messageExpireTime ?: 0L
        val shouldTraceMsg = imConfig?.arrivalMessageSwitch ?: false
        // A positive messageExpireTime sets both the expiry and the interval. For example, 5000
        // gives 5000/5000, while 0 gives 10000/10000 and a queue of 600 if clientQueueSize is also
        // 0.
        messageCacheHelper = MessageCacheHelper(
            shouldTraceMsg,
            if (queueSize > 0) queueSize else defaultQueueSize,
            if (expireTime > 0) expireTime else defaultExpireTime,
            if (expireTime > 0) expireTime else defaultIntervalTime,
            handlerThread?.looper
        )
        mainConnection?.messageCacheHelper = messageCacheHelper
        subConnection?.messageCacheHelper = messageCacheHelper
        // The shared thread and cache are assigned to each child before its open() is called.
        mainConnection?.open()
        subConnection?.open()
    }

    override fun close() {
        super.close()
        mainConnection?.close()
        subConnection?.close()
        // The cache is released after both children close, and the thread is quit last.
        messageCacheHelper?.release()
        handlerThread?.quitSafely()
    }

    // When isMainFirst is set, a Mercury connection is preferred; otherwise a NetEase one
    private fun selectConnection(isMainFirst: Boolean): IConnection? {
        if (isMainFirst) {
            if (mainConnection is MercuryConnection) return mainConnection
            if (subConnection is MercuryConnection) return subConnection
        }
        if (mainConnection is NeteaseConnection) return mainConnection
        // This falls back to the sub connection whatever its type, which may be null. For example,
        // with a NetEase main and a Mercury sub, imSendType 2 selects the sub and any other value
        // selects the main.
        return subConnection
    }

    private fun getSendConnection(): IConnection? {
        return selectConnection(
            acquire(SonaRoomData::class.java)?.imConfig?.imSendType == 2
        )
    }

    override fun sendMessage(message: String, callback: ComponentCallback?) {
        // When no connection is selected, the message is dropped and the callback is not called.
        getSendConnection()?.sendMessage(message, callback)
    }

    override fun sendMessageWithFlag(message: String, filterIdle: Boolean,
                                     callback: ComponentCallback?
    ) {
        getSendConnection()?.sendMessageWithFlag(message, filterIdle, callback)
    }

    override fun getSessionType(): SessionTypeEnum? {
        val connectData = acquire(SonaRoomData::class.java)
        // Any module other than TEAM, including null, gives CHATROOM.
        return if (TextUtils.equals(ConnectTypeEnum.CHATROOM.value,
                connectData?.imConfig?.module
            )
        ) SessionTypeEnum.CHATROOM else
            if (TextUtils.equals(ConnectTypeEnum.TEAM.value, connectData?.imConfig?.module)) SessionTypeEnum.TEAM else SessionTypeEnum.CHATROOM
    }

    override fun getDispatcher(): MessageDispatcher? = null

    override fun switchMainChannel(imType: String) {
        val connectData = acquire(SonaRoomData::class.java)
        connectData?.run {
            this.imConfig?.run {
                this.imTypeList?.run {
                    this.takeIf { this.size >= 2 }?.run {
                        // Nothing happens when the list has fewer than two entries or imType
                        // matches neither entry.
                        if (TextUtils.equals(imType, this[0].imType)) {
                            SonaLogger.logError("热切主通道没变 imType = $imType")
                            return
                        } else if (TextUtils.equals(imType, this[1].imType)) {
                            SonaLogger.logError("热切主通道变了 imType = $imType")
                            // The list is reordered in place, and the same data object is
                            // published again so observers see the new order.
                            Collections.swap(this, 0, 1)
                            observe(SonaRoomData::class.java)?.update(object : Setter<SonaRoomData> {
                                override fun update(data: SonaRoomData?): SonaRoomData? {
                                    return connectData
                                }
                            })
                            // The fields are swapped together with the list, so index 0 still
                            // matches mainConnection.
                            val temp = subConnection
                            subConnection = mainConnection
                            mainConnection = temp
                            mainConnection?.setMainChannel(false)
                            subConnection?.setMainChannel(true)
                            SonaLogger.logError("热切 main = ${mainConnection?.toString()}")
                            SonaLogger.logError("热切 sub = ${subConnection?.toString()}")
                        }
                    }
                }
            }
        }
    }

    override fun relayByImType(imType: String) {
        acquire(SonaRoomData::class.java)?.run {
            this.imConfig?.run {
                this.imTypeList?.run {
                    this.takeIf { this.size >= 2 }?.apply {
                        // Forwards to the connection whose config index matches imType, and does
                        // nothing on no match.
                        if (TextUtils.equals(imType, this[0].imType)) {
                            this@CombineConnection.mainConnection?.relayByImType(imType)
                        } else if (TextUtils.equals(imType, this[1].imType)) {
                            this@CombineConnection.subConnection?.relayByImType(imType)
                        }
                    }
                }
            }
        }

    }
}
