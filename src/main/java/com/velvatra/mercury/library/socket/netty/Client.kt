package com.velvatra.mercury.library.socket.netty

import com.velvatra.mercury.library.socket.Socket
import com.velvatra.mercury.library.socket.model.SocketStatus
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.handler.CustomMessageDecoder
import com.velvatra.platform.mercury.common.handler.CustomMessageEncoder
import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioSocketChannel

/**
 * The Netty connection of a Socket: frames go through the access-protocol codec, and channel
 * events go to the socket's listeners.
 */
class Client(private val socket: Socket) {

    class Result(val success: Boolean, val error: Throwable? = null)

    private val group = NioEventLoopGroup(1)

    @Volatile
    private var channel: Channel? = null

    fun connect(ip: String, port: Int, completed: (result: Result) -> Unit) {
        Bootstrap().group(group)
            .channel(NioSocketChannel::class.java)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
            .option(ChannelOption.TCP_NODELAY, true)
            .handler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    ch.pipeline().addLast(CustomMessageDecoder(), CustomMessageEncoder(), Handler())
                }
            })
            .connect(ip, port)
            .addListener(ChannelFutureListener { future ->
                if (future.isSuccess) {
                    channel = future.channel()
                    completed(Result(true))
                } else {
                    completed(Result(false, future.cause()))
                }
            })
    }

    fun send(message: AccessMessage) {
        channel?.writeAndFlush(message)
    }

    /**
     * false closes the connection and frees its thread; the client can't connect again after.
     */
    fun setKeepAlive(keep: Boolean) {
        if (!keep) {
            channel?.close()
            group.shutdownGracefully()
        }
    }

    private inner class Handler : SimpleChannelInboundHandler<AccessMessage>() {
        override fun channelActive(ctx: ChannelHandlerContext) {
            socket.statusListener?.invoke(SocketStatus.ACTIVE)
            socket.connectedListener?.invoke()
            super.channelActive(ctx)
        }

        override fun channelInactive(ctx: ChannelHandlerContext) {
            socket.statusListener?.invoke(SocketStatus.INACTIVE)
            super.channelInactive(ctx)
        }

        override fun channelRead0(ctx: ChannelHandlerContext, msg: AccessMessage) {
            socket.receiveListener?.invoke(msg)
        }

        @Suppress("OverridingDeprecatedMember")
        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            socket.errorListener?.invoke("channel error", cause)
            ctx.close()
        }
    }

    companion object {
        const val CONNECT_TIMEOUT_MS = 10_000
    }
}
