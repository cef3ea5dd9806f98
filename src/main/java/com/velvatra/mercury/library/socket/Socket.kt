/*
 * Wraps a netty-based Client for one tunnel, exposing connect, send, ping and keep-alive control.
 * It also holds callback slots for status, received messages, connection, text and errors.
 * Construction switches netty's internal logging to the JDK logger and creates the client, passing
 * this socket in. Each send is logged with its command, headers and body before it is handed to
 * the client.
 */
package com.velvatra.mercury.library.socket

import com.alibaba.fastjson.JSON
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.mercury.library.socket.log.SocketLogger
import com.velvatra.mercury.library.socket.model.SocketStatus
import com.velvatra.mercury.library.socket.netty.Client
import com.velvatra.mercury.library.tunnel.Tunnel
import com.velvatra.mercury.library.tunnel.util.AccessMessageBuilder
import com.velvatra.platform.mercury.common.domain.AccessMessage
import io.netty.util.internal.logging.InternalLoggerFactory
import io.netty.util.internal.logging.JdkLoggerFactory

class Socket(@Suppress("MemberVisibilityCanBePrivate") val tunnel: Tunnel) {
    private val client: Client

    var statusListener: ((status: SocketStatus) -> Unit)? = null
    var receiveListener: ((message: AccessMessage) -> Unit)? = null
    var connectedListener: (() -> Unit)? = null
    var textListener: ((text: String) -> Unit)? = null
    var errorListener: ((text: String, e: Throwable) -> Unit)? = null

    init {
        AppMethodBeat.i(29540);
        // setDefaultFactory is global to netty, so every netty logger created afterwards uses the
        // JDK logger, not just this socket's.
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE)
        client = Client(this)
        AppMethodBeat.o(29540);
    }

    fun connect(ip: String, port: Int, completed: (result: Client.Result) -> Unit) {
        AppMethodBeat.i(29530);
        try {
            // Any exception or error thrown while starting the connection is swallowed. This
            // method never calls completed itself, so after such a throw the caller gets no result
            // from here.
            client.connect(ip, port, completed)
        } catch (e: Exception) {

        } catch (e: Error) {

        }
        AppMethodBeat.o(29530);
    }

    fun send(accessMessage: AccessMessage, completed: (success: Boolean) -> Unit) {
        AppMethodBeat.i(29532);
        val cmd = accessMessage.flags.toString()
        val headers = JSON.toJSON(accessMessage.headers).toString()
        // The body is decoded with the platform default charset for the log line only. The message
        // itself is sent unchanged.
        val body = String(accessMessage.body)
        SocketLogger.log(this, "send message: cmd: $cmd headers: $headers body: $body")
        client.send(accessMessage)
        // completed(true) runs whenever client.send returns without throwing. If client.send
        // throws, completed is skipped and the exception propagates.
        completed(true)
        AppMethodBeat.o(29532);
    }

    fun setKeepAlive(keep: Boolean) {
        AppMethodBeat.i(29533);
        client.setKeepAlive(keep)
        AppMethodBeat.o(29533);
    }

    fun ping() {
        AppMethodBeat.i(29534);
        // A ping is an empty access message from AccessMessageBuilder, and it is sent before the
        // log line is written.
        client.send(AccessMessageBuilder.createEmpty())
        SocketLogger.log(this, "ping")
        AppMethodBeat.o(29534);
    }

    // Default representation without the package prefix
    override fun toString(): String {
        AppMethodBeat.i(29538);
        // For example, "com.velvatra.mercury.library.socket.Socket@1a2b3c" becomes
        // "Socket@1a2b3c".
        val str = super.toString().let {
            it.substring(it.lastIndexOf(".") + 1)
        }
        AppMethodBeat.o(29538);
        return str
    }
}
