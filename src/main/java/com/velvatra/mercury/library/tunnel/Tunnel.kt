package com.velvatra.mercury.library.tunnel

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.velvatra.mercury.library.Common
import com.velvatra.mercury.library.core.Config
import com.velvatra.mercury.library.socket.Socket
import com.velvatra.mercury.library.socket.model.SocketStatus
import com.velvatra.mercury.library.tunnel.model.MercuryHeader
import com.velvatra.mercury.library.tunnel.model.MercuryMessage
import com.velvatra.mercury.library.tunnel.model.TunnelStatus
import com.velvatra.mercury.library.tunnel.util.AccessMessageBuilder
import com.velvatra.mercury.library.tunnel.util.CoroutinePool
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.global.CommandEnum
import com.velvatra.platform.mercury.common.global.NextHeaderEnum
import com.velvatra.platform.mercury.common.util.Constant
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * One long connection to the gateway (Config.host/port) of a Common.TYPE_*: it connects, sends
 * the handshake, keeps the link alive with pings, answers probes and acks, reconnects after a
 * loss until it is stopped, and hands the server's messages to its message listener.
 */
class Tunnel(val type: Int) {

    /**
     * The protocol version the server gave in its handshake answer ("sv"); 0 before.
     */
    var serverVersion: Int = 0
        private set

    private var statusListener: ((TunnelStatus) -> Unit)? = null
    private var messageListener: ((MercuryMessage) -> Unit)? = null
    private var logListener: ((String) -> Unit)? = null
    private var monitorListener: ((String, Int, String, Long) -> Unit)? = null

    @Volatile
    private var socket: Socket? = null

    @Volatile
    private var socketStatus = SocketStatus.INACTIVE

    @Volatile
    private var closed = true
    private var lastTimestamp = 0
    private var handshakeSentAt = 0L
    private var heartbeat: Job? = null

    fun setOnStatusChanged(listener: (TunnelStatus) -> Unit) {
        statusListener = listener
    }

    fun setStatusListener(listener: (TunnelStatus) -> Unit) = setOnStatusChanged(listener)

    fun setOnMessage(listener: (MercuryMessage) -> Unit) {
        messageListener = listener
    }

    fun setMessageListener(listener: (MercuryMessage) -> Unit) = setOnMessage(listener)

    fun setOnLog(listener: (String) -> Unit) {
        logListener = listener
    }

    fun setLogListener(listener: (String) -> Unit) = setOnLog(listener)

    /**
     * The listener gets the command name, the answer code, the sample rate and the delay in ms.
     */
    fun setOnMonitor(listener: (String, Int, String, Long) -> Unit) {
        monitorListener = listener
    }

    fun setMonitorListener(listener: (String, Int, String, Long) -> Unit) = setOnMonitor(listener)

    fun start() = connect()

    fun connect() {
        closed = false
        val host = Config.host
        if (host.isNullOrEmpty() || Config.port <= 0) {
            log("${Common.typeToName(type)}: no gateway address")
            changeStatus(TunnelStatus.DISCONNECTED)
            return
        }
        changeStatus(TunnelStatus.CONNECTING)
        val s = Socket(this)
        socket = s
        s.statusListener = { status ->
            if (s === socket) {
                socketStatus = status
                if (status == SocketStatus.INACTIVE) onLost()
            }
        }
        s.receiveListener = { if (s === socket) onReceive(it) }
        s.errorListener = { text, e -> log("$text: $e") }
        s.connect(host, Config.port) { result ->
            if (result.success) {
                changeStatus(TunnelStatus.CONNECTED)
                handshakeSentAt = System.currentTimeMillis()
                s.send(AccessMessageBuilder.createHandshake(lastTimestamp)) {}
                startHeartbeat(s)
            } else {
                log("connect failed: ${result.error}")
                onLost()
            }
        }
    }

    fun send(message: AccessMessage) {
        val s = socket
        if (s == null || socketStatus != SocketStatus.ACTIVE) {
            log("not connected, frame ${message.flags} dropped")
            return
        }
        s.send(message) {}
    }

    fun socketStatus(): SocketStatus = socketStatus

    /**
     * Closes the connection for good; clear drops the last message time, so the next handshake
     * asks for no missed messages.
     */
    fun stop(clear: Boolean) {
        closed = true
        heartbeat?.cancel()
        socket?.setKeepAlive(false)
        socket = null
        socketStatus = SocketStatus.INACTIVE
        if (clear) lastTimestamp = 0
        changeStatus(TunnelStatus.IDLE)
    }

    fun close(clear: Boolean) = stop(clear)

    fun log(message: String) {
        logListener?.invoke(message)
    }

    private fun changeStatus(status: TunnelStatus) {
        log("status $status")
        statusListener?.invoke(status)
    }

    private fun startHeartbeat(s: Socket) {
        heartbeat?.cancel()
        heartbeat = CoroutinePool.scope.launch {
            while (isActive && s === socket) {
                delay(HEARTBEAT_MS)
                if (s === socket) s.ping()
            }
        }
    }

    private fun onLost() {
        heartbeat?.cancel()
        socket?.setKeepAlive(false)
        socket = null
        socketStatus = SocketStatus.INACTIVE
        changeStatus(TunnelStatus.DISCONNECTED)
        if (!closed && !Config.isStopped) {
            CoroutinePool.scope.launch {
                delay(RECONNECT_MS)
                if (!closed && socket == null) connect()
            }
        }
    }

    private fun onReceive(message: AccessMessage) {
        if (message.type == 0) {
            return
        }
        val command = message.flags
        when (command) {
            CommandEnum.SERVER_HAND_SHAKE.command -> {
                val body = message.body?.let { JSON.parse(it) } as? JSONObject
                val code = body?.getInteger(Constant.KEY_C) ?: -1
                serverVersion = body?.getIntValue(Constant.KEY_SV) ?: 0
                body?.getInteger(Constant.KEY_T)?.let { lastTimestamp = it }
                monitorListener?.invoke(CommandEnum.SERVER_HAND_SHAKE.name, code, "100",
                    System.currentTimeMillis() - handshakeSentAt)
                changeStatus(if (code == 0) TunnelStatus.HANDSHAKE_SUCCESS else TunnelStatus.HANDSHAKE_FAIL)
                return
            }
            CommandEnum.SERVER_PROBE.command -> {
                send(AccessMessageBuilder.createProbe())
                return
            }
        }
        val headers = message.headers?.map { MercuryHeader(it.type, it.data) }
        val msgId = headers?.firstOrNull { it.type == NextHeaderEnum.MSG_ID.type }
        if (msgId != null && headers?.any { it.type == NextHeaderEnum.ACK_LEVEL.type } == true) {
            send(AccessMessageBuilder.createAck(arrayOf(String(msgId.headerData, Charsets.UTF_8))))
        }
        messageListener?.invoke(MercuryMessage(command, headers, message.body ?: ByteArray(0)))
    }

    companion object {
        const val HEARTBEAT_MS = 30_000L
        const val RECONNECT_MS = 3_000L
    }
}
