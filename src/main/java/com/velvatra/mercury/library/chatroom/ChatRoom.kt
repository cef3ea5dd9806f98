/*
 * Runs one shared chat-room tunnel: startTunnel builds it once, attaches status, message, log and
 * monitor listeners, then starts it. connect queues work in handshakeCallback until the status
 * listener sees HANDSHAKE_SUCCESS, which runs and clears it. Server commands are routed to a
 * ChatRoomInterface instance by the "roomid" in each CHATROOM header and handed to that instance's
 * callbacks. stop resets the started flag, status and pending work and closes the tunnel, so a
 * later startTunnel can build a fresh one.
 */
package com.velvatra.mercury.library.chatroom

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.mercury.library.Common
import com.velvatra.mercury.library.chatroom.model.ChatRoomMessageModel
import com.velvatra.mercury.library.core.log.MercuryLogger
import com.velvatra.mercury.library.tunnel.Tunnel
import com.velvatra.mercury.library.tunnel.model.TunnelStatus
import com.velvatra.monitor.MyMonitorService
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.global.CommandEnum
import com.velvatra.platform.mercury.common.global.NextHeaderEnum
import java.util.concurrent.atomic.AtomicBoolean

internal object ChatRoom {


    /**
     * Last status reported by the tunnel; connect reads it to choose between running now and
     * queueing, and stop puts it back to IDLE.
     */
    var status: TunnelStatus = TunnelStatus.IDLE

    /**
     * Guards tunnel creation so repeated startTunnel calls build only one tunnel until stop clears
     * it.
     */
    val started: AtomicBoolean = AtomicBoolean(false)

    /**
     * Chain of queued calls: built up by connect, run once and cleared on handshake success, or
     * dropped by stop.
     */
    var handshakeCallback: (() -> Unit)? = null

    var tunnel: Tunnel? = null

    /**
     * Does nothing while no tunnel exists, and does not wait for the handshake.
     */
    internal fun sendMessage(accessMessage: AccessMessage) {
        AppMethodBeat.i(28649)
        tunnel?.send(accessMessage)
        AppMethodBeat.o(28649)
    }

    internal fun connect(call: () -> Unit) {
        AppMethodBeat.i(28657)
        // Any earlier pending call is kept, so every call waits for the handshake and runs in order.
        val previous = handshakeCallback
        // The call runs at once only after HANDSHAKE_SUCCESS; otherwise it waits for it.
        if (status == TunnelStatus.HANDSHAKE_SUCCESS) {
            call()
        } else {
            // Run the call once the handshake succeeds
            handshakeCallback = if (previous == null) call else { { previous(); call() } }
            // Called on every queued call, but only the first builds a tunnel: two connects A and
            // B before the handshake leave handshakeCallback as { A(); B() }, and the second
            // startTunnel returns at once.
            startTunnel()
        }
        AppMethodBeat.o(28657)
    }

    fun startTunnel() {
        AppMethodBeat.i(28659)
        if (started.compareAndSet(false, true)) {
            tunnel = Tunnel(Common.TYPE_CHAT_ROOM)
            tunnel?.setStatusListener { status ->
                AppMethodBeat.i(28615)
                // Stored before notifying, so callbacks and any connect made from them see the new
                // status.
                this.status = status
                ChatRoomInterface.instances.forEach {
                    it.value.statusCallback?.invoke(status)
                }
                // Because status is already HANDSHAKE_SUCCESS, a connect issued from inside the
                // callback runs its call directly instead of queueing one that the following reset
                // would wipe.
                if (this.status == TunnelStatus.HANDSHAKE_SUCCESS) {
                    handshakeCallback?.invoke()
                    handshakeCallback = null
                }
                AppMethodBeat.o(28615)
            }
            tunnel?.setMessageListener {
                AppMethodBeat.i(28625)
                // Each handled command scans its headers and acts only on those typed CHATROOM;
                // room ids with no registered instance and all other commands are ignored.
                when (it.command) {
                    CommandEnum.SERVER_CHATROOM_JOIN.command -> {
                        it.headers?.forEach { h ->
                            if (h.type == NextHeaderEnum.CHATROOM.type) {
                                // Header bytes are decoded as a string and must parse to a JSON
                                // object.
                                val header = JSON.parse(String(h.headerData)) as JSONObject
                                val instance = ChatRoomInterface.get(header.getString("roomid"))
                                instance?.apply {
                                    // The join reply ends the pending enterJob, and its code and
                                    // message go to onError.
                                    enterJob?.cancel()
                                    with(JSON.parse(it.body) as JSONObject) {
                                        onError?.invoke(this.getIntValue("code"), this.getString("message"))
                                    }
                                }
                            }
                        }
                    }
                    CommandEnum.SERVER_CHATROOM_LEAVE.command -> {
                        it.headers?.forEach { h ->
                            if (h.type == NextHeaderEnum.CHATROOM.type) {
                                val header = JSON.parse(String(h.headerData)) as JSONObject
                                val instance = ChatRoomInterface.get(header.getString("roomid"))
                                instance?.apply {
                                    // The leave reply ends the pending exitJob, and its code and
                                    // message go to exitCallback.
                                    exitJob?.cancel()
                                    with(JSON.parse(it.body) as JSONObject) {
                                        exitCallback?.invoke(this.getIntValue("code"), this.getString("message"))
                                    }
                                }
                            }
                        }
                    }
                    CommandEnum.SERVER_CHATROOM_SEND.command -> {
                        it.headers?.forEach { h ->
                            if (h.type == NextHeaderEnum.CHATROOM.type) {
                                val header = JSON.parse(String(h.headerData)) as JSONObject

                                val roomId = header.getString("roomid")
                                val ext = header.getJSONObject("ext")
                                // Only an ack of exactly 1 marks the message as acked; a missing
                                // ack or 0 gives false.
                                val ack = header.getInteger("ack")

                                // A null body is skipped; ext becomes a map, or null when the
                                // header has no "ext" object.
                                ChatRoomInterface.get(roomId)?.apply {
                                    it.body?.let { b ->
                                        onMessage?.invoke(ChatRoomMessageModel(b, roomId, ack != null && ack == 1, ext?.toMap()))
                                    }
                                }
                            }
                        }
                    }
                    CommandEnum.SERVER_CHATROOM_SEND_SIGNAL.command -> {
                        it.headers?.forEach { h ->
                            if (h.type == NextHeaderEnum.CHATROOM.type) {
                                val header = JSON.parse(String(h.headerData)) as JSONObject

                                val roomId = header.getString("roomid")
                                val ext = header.getJSONObject("ext")
                                val ack = header.getInteger("ack")

                                // Same parsing as a normal send, but delivered through onSignal.
                                ChatRoomInterface.get(roomId)?.apply {
                                    it.body?.let { b ->
                                        onSignal?.invoke(ChatRoomMessageModel(b, roomId, ack != null && ack == 1, ext?.toMap()))
                                    }
                                }
                            }
                        }
                    }
                    CommandEnum.SERVER_CHATROOM_KICK.command -> {
                        it.headers?.forEach { h ->
                            if (h.type == NextHeaderEnum.CHATROOM.type) {
                                val header = JSON.parse(String(h.headerData)) as JSONObject
                                val roomId = header.getString("roomid")
                                // A kick hands the raw body and the room id to onData.
                                ChatRoomInterface.get(roomId)?.apply {
                                    it.body?.let { b ->
                                        onData?.invoke(roomId, b)
                                    }
                                }
                            }
                        }
                    }
                }
                AppMethodBeat.o(28625)
            }
            tunnel?.setLogListener {
                AppMethodBeat.i(28631)
                // Logs at level 2 with this object as the source.
                MercuryLogger.log(this, 2, it)
                AppMethodBeat.o(28631)
            }
            tunnel?.setMonitorListener { command, code, sampleRate, delay ->
                AppMethodBeat.i(28640)
                // Both Exception and Error are caught and printed, so a failing report never
                // escapes the listener.
                try {
                    MyMonitorService.getInstance().reportWithNote(0L, command, 0, 0, code, 0, 0, delay.toInt(), sampleRate)
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: Error) {
                    e.printStackTrace()
                }
                AppMethodBeat.o(28640)
            }
            // Started only after all four listeners are attached.
            tunnel?.start()
        }
        AppMethodBeat.o(28659)
    }

    internal fun stop() {
        AppMethodBeat.i(28661)
        // Clearing the flag lets the next startTunnel create a new tunnel.
        started.getAndSet(false)
        status = TunnelStatus.IDLE
        // Calls still waiting for the old tunnel's handshake are dropped, not run on the next one.
        handshakeCallback = null
        tunnel?.close(true)
        tunnel = null
        AppMethodBeat.o(28661)
    }

    override fun toString(): String {
        AppMethodBeat.i(28663)
        val name = super.toString()
        // Drops everything through the first dot: "pkg.sub.ChatRoom@1f" becomes "sub.ChatRoom@1f",
        // and a name with no dot stays whole since indexOf returns -1.
        val result = name.substring(name.indexOf(".") + 1)
        AppMethodBeat.o(28663)
        return result
    }
}
