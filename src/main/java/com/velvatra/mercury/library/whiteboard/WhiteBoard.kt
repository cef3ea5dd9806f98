/*
 * Keeps one shared tunnel for the whiteboard and routes its traffic to WhiteBoardInterface.
 * connectThen holds work until the tunnel reports HANDSHAKE_SUCCESS, starting it through start,
 * which builds the tunnel once, wires the status, message, log and monitor listeners, then
 * connects. Server replies for create, join, send, leave and dismiss are matched by command and
 * turned into callbacks on the current conference. stop clears the flag, status and pending work
 * and closes the tunnel, so the next start builds a new one.
 */
package com.velvatra.mercury.library.whiteboard

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.velvatra.mercury.library.core.log.MercuryLogger
import com.velvatra.mercury.library.tunnel.Tunnel
import com.velvatra.mercury.library.tunnel.model.MercuryMessage
import com.velvatra.mercury.library.tunnel.model.TunnelStatus
import com.velvatra.monitor.MyMonitorService
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.global.CommandEnum
import java.util.concurrent.atomic.AtomicBoolean

object WhiteBoard {

    var tunnel: Tunnel? = null

    var status: TunnelStatus = TunnelStatus.IDLE

    /**
     * Guards start so only one Tunnel is built until stop clears it.
     */
    val started = AtomicBoolean(false)

    var statusListener: ((TunnelStatus) -> Unit)? = null
    var messageListener: ((MercuryMessage) -> Unit)? = null

    /**
     * With no tunnel yet, the safe call drops the message silently.
     */
    fun send(accessMessage: AccessMessage) {
        tunnel?.send(accessMessage)
    }

    var connectCallback: (() -> Unit)? = null

    fun connectThen(call: () -> Unit) {

        // Any earlier pending callback is kept, so every call waits for the
        // handshake and runs in order.
        val previous = connectCallback
        // The call is invoked at once only after HANDSHAKE_SUCCESS; otherwise it waits
        // for HANDSHAKE_SUCCESS.
        if (status == TunnelStatus.HANDSHAKE_SUCCESS) call.invoke() else {
            // Two early calls, a then b, become one lambda that runs a and then b.
            connectCallback = if (previous == null) call else { { previous.invoke(); call.invoke() } }
            // Repeated starts do nothing while a tunnel exists, because compareAndSet fails.
            start()
        }
    }

    fun start() {
        if (started.compareAndSet(false, true)) {
            val tu = Tunnel(1)
            tunnel = tu
            tu.setStatusListener {
                // Status is stored before listeners run, so both the listener and the pending
                // callback see the new value.
                status = it
                statusListener?.invoke(it)
                if (status == TunnelStatus.HANDSHAKE_SUCCESS) {
                    connectCallback?.invoke()
                    // Cleared after running, so a later HANDSHAKE_SUCCESS from the same tunnel
                    // does not run the same work twice.
                    connectCallback = null
                }
            }

            tunnel?.setMessageListener { message ->
                messageListener?.invoke(message)

                if (message.command == CommandEnum.SERVER_WHITEBOARD_CREATE.command) {
                    // Replies are ignored while no conference is set.
                    WhiteBoardInterface.conference?.let {
                        // The pending reserveJob is cancelled once the reply arrives; leave and
                        // dismiss cancel nothing.
                        WhiteBoardInterface.reserveJob?.cancel()

                        val obj = JSON.parse(message.body) as JSONObject
                        // fastjson's getIntValue yields 0 when "c" is absent, so such a body
                        // counts as success.
                        val code = obj.getIntValue("c")
                        // Code 0 passes a null error; any other code passes an RTSError with the
                        // "m" text.
                        if (code == 0) WhiteBoardInterface.reserveCallback?.invoke(it, null)
                        else WhiteBoardInterface.reserveCallback?.invoke(it, RTSError(code, obj.getString("m")))
                    }
                } else if (message.command == CommandEnum.SERVER_WHITEBOARD_JOIN.command) {
                    WhiteBoardInterface.conference?.let {
                        WhiteBoardInterface.joinJob?.cancel()

                        val obj = JSON.parse(message.body) as JSONObject
                        val code = obj.getIntValue("c")
                        if (code == 0) WhiteBoardInterface.joinCallback?.invoke(it, null)
                        else WhiteBoardInterface.joinCallback?.invoke(it, RTSError(code, obj.getString("m")))
                    }
                } else if (message.command == CommandEnum.SERVER_WHITEBOARD_SEND.command) {
                    WhiteBoardInterface.conference?.let {
                        // A null body is skipped, and the data is passed on with an empty third
                        // argument.
                        message.body?.let { it1 ->
                            it.dataHandler.invoke(RTSConferenceData(it, it1, ""))
                        }
                    }
                } else if (message.command == CommandEnum.SERVER_WHITEBOARD_LEAVE.command) {
                    WhiteBoardInterface.conference?.let {
                        val obj = JSON.parse(message.body) as JSONObject
                        val code = obj.getIntValue("c")
                        if (code == 0) WhiteBoardInterface.exitCallback?.invoke(it, null)
                        else WhiteBoardInterface.exitCallback?.invoke(it, RTSError(code, obj.getString("m")))
                    }
                } else if (message.command == CommandEnum.SERVER_WHITEBOARD_DISMISS.command) {
                    WhiteBoardInterface.conference?.let {
                        val obj = JSON.parse(message.body) as JSONObject
                        val code = obj.getIntValue("c")
                        if (code == 0) WhiteBoardInterface.closeCallback?.invoke(it, null)
                        else WhiteBoardInterface.closeCallback?.invoke(it, RTSError(code, obj.getString("m")))
                    }
                }
            }

            tunnel?.setLogListener {
                // Inside this lambda, this is WhiteBoard, so the log tag comes from the toString
                // below.
                MercuryLogger.log(this, 1, it)
            }

            tunnel?.setMonitorListener { command, code, sampleRate, ctt ->
                try {
                    MyMonitorService.getInstance().reportWithNote(0, command, 0, 0, code, 0, 0, ctt.toInt(), sampleRate)
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: Error) {
                    e.printStackTrace()
                }
            }

            tunnel?.connect()
        }
    }

    fun stop() {
        // The result is ignored; clearing the flag is what lets the next start build a tunnel.
        started.getAndSet(false)
        status = TunnelStatus.IDLE
        // Calls still waiting for the old tunnel's handshake are dropped, not run on the next one.
        connectCallback = null
        // The tunnel is closed before the reference is dropped, so it is not left open and
        // unreachable.
        tunnel?.close(true)
        tunnel = null
    }

    override fun toString(): String {
        val str = super.toString()
        // Drops the package prefix, so "com.velvatra.mercury.library.whiteboard.WhiteBoard@1b2c"
        // becomes "WhiteBoard@1b2c".
        return str.substring(str.lastIndexOf(".") + 1)
    }
}
