/*
 * Runs one shared messaging tunnel and routes its traffic. `start` builds the `Tunnel` and
 * attaches handlers for status, messages, logs and monitor reports. `stop` tears it down, and
 * `runningFlag` keeps the two calls paired. Incoming messages are routed by command: server pushes
 * go to the log uploader or to byte listeners, group messages go to `GroupInterface` listeners,
 * and sync-session replies complete requests from `requestSyncSessionInfo`. Until `start` creates
 * the tunnel, every send method does nothing.
 */
package com.velvatra.mercury.library.core

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.dianping.logan.Logan
import com.dianping.logan.UploadModel
import com.velvatra.environment.EnvironmentService
import com.velvatra.mercury.library.chatroom.ChatRoom
import com.velvatra.mercury.library.core.log.MercuryLogger
import com.velvatra.mercury.library.im.GroupInterface
import com.velvatra.mercury.library.socket.model.SocketStatus
import com.velvatra.mercury.library.tunnel.Tunnel
import com.velvatra.mercury.library.tunnel.model.MercuryMessage
import com.velvatra.mercury.library.tunnel.model.TunnelStatus
import com.velvatra.mercury.library.tunnel.util.AccessMessageBuilder
import com.velvatra.mercury.library.tunnel.util.CoroutinePool
import com.velvatra.mercury.library.util.NetworkReceiver
import com.velvatra.mercury.library.whiteboard.WhiteBoard
import com.velvatra.monitor.MyMonitorService
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.global.CommandEnum
import com.velvatra.platform.mercury.common.global.NextHeaderEnum
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Mercury {

    /**
     * Stays null until the first `start`. The safe calls on it make every send before then a
     * silent no-op.
     */
    var tunnel: Tunnel? = null
    // 限制同时只有一个链接动作发生
    val runningFlag = AtomicBoolean(false)
    // 用与请求链接时做缓存用
    var pendingAccessMessage: AccessMessage? = null
    // socket status listeners
    private var statusListeners = ArrayList<Function1<TunnelStatus, Unit>>()
    private var byteListeners = ArrayList<Function1<ByteArray, Unit>>()

    /**
     * Milliseconds passed to `delay` in `requestSyncSessionInfo`; after this long, an unanswered
     * request is reported as failed.
     */
    var timeout: Long = 25000L
    /**
     * Updated only after the callback and listeners have run. While they run, this still holds the
     * previous status.
     */
    var status: TunnelStatus = TunnelStatus.IDLE

    var tunnelStatusCallback: Function1<TunnelStatus, Unit>? = null
    var mercuryMessageCallback: Function1<MercuryMessage, Unit>? = null
    var byteCallback: Function1<ByteArray, Unit>? = null

    /**
     * 认证信息
     */
    fun sendAccessMessage(accessMessage: AccessMessage) {
        tunnel?.send(accessMessage)
    }

    /**
     * 主链路隧道启动
     */
    fun start() {
        if (runningFlag.compareAndSet(false, true)) {
            NetworkReceiver.register(EnvironmentService.getInstance().context)
            tunnel = Tunnel(0)
            // The single callback runs first, then the listeners in the order they were added, and
            // only then is `status` stored.
            tunnel?.setOnStatusChanged {
                tunnelStatusCallback?.invoke(it)
                for (e in statusListeners) {
                    e.invoke(it)
                }
                status = it
            }
            tunnel?.setOnMessage {
                mercuryMessageCallback?.invoke(it)
                // A push body that parses to a JSONObject with type "monitorPushLog" is used here
                // and not forwarded. Any other body is passed to `byteCallback` and then to every
                // byte listener.
                if (it.command == CommandEnum.SERVER_PUSH.command) {
                    var isConsumed = false
                    // 接收到日志消息
                    val msg = JSON.parse(it.body)
                    if (msg is JSONObject && msg["type"] == "monitorPushLog") {
                        val data = msg["data"]
                        if (data is JSONObject) {
                            // A failure inside `Logan.send` is swallowed, but the message still
                            // counts as consumed.
                            try {
                                Logan.send(listOf(UploadModel().apply {
                                    this.a = data.getString("monitorTime")
                                    this.b = data.getString("traceId")
                                }))
                            } catch (e: Exception) {
                                // ignore
                            }
                        }
                        isConsumed = true
                    }
                    if (!isConsumed) {
                        byteCallback?.invoke(it.body)
                        for (e in byteListeners) {
                            e.invoke(it.body)
                        }
                    }
                } else if (it.command == CommandEnum.SERVER_IM_GROUP.command) {
                    // For each chatroom header, `groupid` is read from the header bytes decoded as
                    // UTF-8 JSON. Every registered group interface then receives that id with the
                    // body; a null body skips the listeners.
                    it.headers?.forEach { h ->
                        if (h.type == NextHeaderEnum.CHATROOM.type) {
                            val json = JSON.parse(h.headerData.toString(charset = Charsets.UTF_8))
                            val groupId = (json as JSONObject).getString("groupid")
                            GroupInterface.groupInterfaces.forEach { group ->
                                it.body?.let { it1 -> group.messageListener?.invoke(groupId, it1) }
                            }
                        }
                    }
                } else if (it.command == CommandEnum.SERVER_IM_SYNC_SESSIONS.command) {
                    // The header value is the decimal sequence id sent by
                    // `requestSyncSessionInfo`, such as "7". The matching callback gets true and
                    // the body, its timeout job is cancelled and the entry is removed. Ids with no
                    // entry are ignored.
                    it.headers?.forEach { h ->
                        if (h.type == NextHeaderEnum.REQ_RESP_ID.type) {
                            val pair = pendingRequests[h.headerData.toString(Charsets.UTF_8)]
                            pair?.second?.invoke(true, it.body)
                            pair?.first?.cancel()
                            pendingRequests.remove(h.headerData.toString(Charsets.UTF_8))
                        }
                    }
                }
            }
            tunnel?.setOnLog {
                MercuryLogger.log(this, 0, it)
            }
            tunnel?.setOnMonitor { command, accessType, sampleRate, version ->
                try {
                    // The version is converted with `toInt`, so a non-numeric version throws
                    // inside this try and is only printed.
                    MyMonitorService.getInstance().reportWithNote(
                            0,
                            command,
                            0,
                            0,
                            accessType,
                            0,
                            0,
                            version.toInt(),
                            sampleRate
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: java.lang.Error) {
                    e.printStackTrace()
                }
            }
            tunnel?.start()
        }
    }

    /**
     * 主链路隧道关闭
     */
    fun stop() {
        if (runningFlag.compareAndSet(true, false)) {
            NetworkReceiver.unregister(EnvironmentService.getInstance().context)
            // The stopped flag is set before the tunnel is stopped.
            Config.setStopped(true)
            tunnel?.stop(true)
        }
    }

    /**
     * 认证
     */
    fun login(uid: String, reconnect: Boolean, instanceId: Int, accId: String, accessToken: String) {
        val message = AccessMessageBuilder.createUserInfo(
                uid,
                reconnect,
                instanceId,
                accId,
                accessToken
        )

        // When the socket is active, the credentials go out at once. Otherwise a first login is
        // cached, and a reconnect login is dropped.
        if (tunnel?.socketStatus() == SocketStatus.ACTIVE) {
            tunnel?.send(message)
        } else {
            if (!reconnect) pendingAccessMessage = message
        }
    }

    /**
     * `super.toString()` gives something like "com.velvatra.mercury.library.core.Mercury@1b2c".
     * Cutting after the last dot leaves "Mercury@1b2c".
     */
    override fun toString(): String {
        val name = super.toString()
        return name.substring(name.lastIndexOf(".") + 1)
    }

    fun onReset() {
    }

    /**
     * `remove` matches with `equals`, so callers must pass the same lambda instance they added.
     */
    fun addByteListener(listener: Function1<ByteArray, Unit>) {
        byteListeners.add(listener)
    }

    fun removeByteListener(listener: Function1<ByteArray, Unit>) {
        byteListeners.remove(listener)
    }

    fun addStatusListener(listener: Function1<TunnelStatus, Unit>) {
        statusListeners.add(listener)
    }

    fun removeStatusListener(listener: Function1<TunnelStatus, Unit>) {
        statusListeners.remove(listener)
    }

    fun sendBizMessage(biz: String, body: String) {
        tunnel?.send(AccessMessageBuilder.createBiz(biz, body))
    }

    private val sequenceId = AtomicInteger(0)
    /**
     * Keys are sequence ids as decimal strings. Each value holds the timeout job and the caller's
     * callback.
     */
    private var pendingRequests = HashMap<String, Pair<Job, Function2<Boolean, ByteArray?, Unit>>>()
    /**
     * Example: the first call gets sid 1 and launches a timer. The entry "1" is stored and the
     * request is sent with "1" as its id. If no reply removes "1" within `timeout`, the timer
     * calls the callback with (false, null). This still happens when the tunnel is null and
     * nothing was sent.
     */
    fun requestSyncSessionInfo(body: ByteArray, accessToken: String, lambda: Function2<Boolean, ByteArray?, Unit>) {
        val sid = sequenceId.incrementAndGet()
        var coro = CoroutinePool.scope.launch {
            delay(timeout)
            pendingRequests[sid.toString()]?.second?.invoke(false, null)
            pendingRequests.remove(sid.toString())
        }
        pendingRequests[sid.toString()] = Pair(coro, lambda)
        tunnel?.send(AccessMessageBuilder.createImSyncSessions(body, sid.toString(), accessToken))
    }


    // p2p protobuf data
    fun sendMessage(body: ByteArray) {
        tunnel?.send(AccessMessageBuilder.createImP2p(body))
    }

    /**
     * Despite the name, the body is wrapped as a receive-ack message.
     */
    fun sendPlainMessage(body: ByteArray) {
        tunnel?.send(AccessMessageBuilder.createImReceiveAck(body))
    }

    // 重置im、wb链接
    fun resetRooms() {
        // Only stops the chat room and whiteboard connections; the main tunnel keeps running.
        ChatRoom.stop()
        WhiteBoard.stop()
    }
}
