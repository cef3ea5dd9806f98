/*
 * Stand-in for the chat room's long-connection gateway (Mercury), which the whiteboard of the
 * draw-and-guess round and the Mercury chat rooms connect to. No such server can be had here, so
 * this small Netty server on localhost (a free port) speaks the app's frames through the app's own
 * codec (CustomMessageDecoder/Encoder) and answers from a small in-memory state: the handshake,
 * acks of frames that ask for one, whiteboards (create gives a conference id per board name; join,
 * leave and dismiss of an unknown board answer 404; a member's data goes to the board's other
 * members) and chat rooms (join, leave, and a member's message or signal to the room's other
 * members, with a message id to ack when the sender asked for acks). BackendStub starts and stops
 * it and hands its "host:port" to the app as the JVM property PROPERTY (read by MercuryInit).
 */
package com.ixrovio.backendstub

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.velvatra.mercury.library.tunnel.policy.VersionPolicy
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.domain.Header
import com.velvatra.platform.mercury.common.global.CommandEnum
import com.velvatra.platform.mercury.common.global.NextHeaderEnum
import com.velvatra.platform.mercury.common.handler.CustomMessageDecoder
import com.velvatra.platform.mercury.common.handler.CustomMessageEncoder
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.util.concurrent.DefaultThreadFactory
import java.net.InetAddress
import java.net.InetSocketAddress

class MercuryGateway {

    companion object {
        /** The JVM property with the gateway's "host:port", which the app's Mercury init takes. */
        const val PROPERTY = "mercury.gateway"
    }

    /** A whiteboard: its conference id and the connections in it. */
    class Board(val id: String, val members: MutableSet<Channel> = LinkedHashSet())

    // One event-loop thread handles every connection, so the state needs no locks.
    private val group = NioEventLoopGroup(1, DefaultThreadFactory("mercury-gateway", true))
    private val boards = HashMap<String, Board>()
    private val chatRooms = HashMap<String, MutableSet<Channel>>()
    private var lastId = 0

    /** "host:port", once started. */
    var address = ""
        private set

    /** Listens on a free loopback port; its "host:port". */
    fun start(): String {
        val channel = ServerBootstrap().group(group).channel(NioServerSocketChannel::class.java)
            .childHandler(object : ChannelInitializer<SocketChannel>() {
                override fun initChannel(ch: SocketChannel) {
                    ch.pipeline().addLast(CustomMessageDecoder(), CustomMessageEncoder(), Handler())
                }
            }).bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)).sync().channel()
        address = "127.0.0.1:${(channel.localAddress() as InetSocketAddress).port}"
        return address
    }

    fun stop() {
        group.shutdownGracefully()
    }

    private fun frame(command: CommandEnum, body: ByteArray, vararg headers: Header) = AccessMessage().apply {
        type = 0xf5
        subType = 4
        flags = command.command
        this.headers = headers.toList()
        this.body = body
    }

    private fun json(vararg pairs: Pair<String, Any?>) = JSON.toJSONString(mapOf(*pairs)).toByteArray()

    /** [command] and [body] with a new message id (and an ack level when [ack]) to the members of [to] but [from]. */
    private fun relay(to: Collection<Channel>, from: Channel, command: CommandEnum, body: ByteArray, ack: Boolean, vararg headers: Header) {
        for (member in to) if (member !== from) {
            val acks = if (ack) arrayOf(Header(NextHeaderEnum.ACK_LEVEL, "1")) else emptyArray<Header>()
            val out = frame(command, body, Header(NextHeaderEnum.MSG_ID, "${++lastId}"), *acks, *headers)
            if (body.size > VersionPolicy.COMPRESS_THRESHOLD) out.compress()
            member.writeAndFlush(out)
        }
    }

    private fun whiteboard(ch: Channel, message: AccessMessage, command: CommandEnum) {
        if (command == CommandEnum.CLIENT_WHITEBOARD_SEND) {
            boards.values.firstOrNull { ch in it.members }?.let { relay(it.members, ch, CommandEnum.SERVER_WHITEBOARD_SEND, message.body, false) }
            return
        }
        val name = JSON.parseObject(String(message.body)).getString("n").orEmpty()
        val board = boards[name]
        val code = when {
            command == CommandEnum.CLIENT_WHITEBOARD_CREATE -> if (board == null) 0 else 417
            board == null -> 404
            else -> 0
        }
        when (command) {
            CommandEnum.CLIENT_WHITEBOARD_CREATE -> boards.getOrPut(name) { Board("c${++lastId}") }.members.add(ch)
            CommandEnum.CLIENT_WHITEBOARD_JOIN -> board?.members?.add(ch)
            CommandEnum.CLIENT_WHITEBOARD_LEAVE -> board?.members?.remove(ch)
            else -> if (board != null) boards.remove(name) // dismiss
        }
        val answer = CommandEnum.values().first { it.command == command.command + 100 }
        ch.writeAndFlush(frame(answer, json("c" to code, "m" to mapOf(0 to "success", 404 to "conference not found", 417 to "conference exists")[code], "id" to boards[name]?.id)))
    }

    private fun chatRoom(ch: Channel, message: AccessMessage, command: CommandEnum) {
        if (command == CommandEnum.CLIENT_CHATROOM_SEND || command == CommandEnum.CLIENT_CHATROOM_SEND_SIGNAL) {
            val header = message.headers.first { it.type == NextHeaderEnum.CHATROOM.type }
            val room = chatRooms[JSON.parseObject(String(header.data)).getString("roomid")]
            if (room != null && ch in room) {
                val answer = if (command == CommandEnum.CLIENT_CHATROOM_SEND) CommandEnum.SERVER_CHATROOM_SEND else CommandEnum.SERVER_CHATROOM_SEND_SIGNAL
                relay(room, ch, answer, message.body, JSON.parseObject(String(header.data)).getIntValue("ack") == 1, header)
            }
            return
        }
        val roomId = JSON.parseObject(String(message.body)).getString("roomid").orEmpty()
        val code = if (command == CommandEnum.CLIENT_CHATROOM_JOIN) {
            chatRooms.getOrPut(roomId) { LinkedHashSet() }.add(ch)
            0
        } else if (chatRooms[roomId]?.remove(ch) == true) 0 else 404
        val answer = if (command == CommandEnum.CLIENT_CHATROOM_JOIN) CommandEnum.SERVER_CHATROOM_JOIN else CommandEnum.SERVER_CHATROOM_LEAVE
        ch.writeAndFlush(frame(answer, json("code" to code, "message" to if (code == 0) "success" else "not in the room"),
            Header(NextHeaderEnum.CHATROOM, JSON.toJSONString(mapOf("roomid" to roomId)))))
    }

    private inner class Handler : SimpleChannelInboundHandler<AccessMessage>() {
        override fun channelRead0(ctx: ChannelHandlerContext, message: AccessMessage) {
            if (message.type == 0) return // a ping
            val ch = ctx.channel()
            // A frame with a message id and an ack level asks for an ack of that id.
            val id = message.headers?.firstOrNull { it.type == NextHeaderEnum.MSG_ID.type }
            if (id != null && message.headers.any { it.type == NextHeaderEnum.ACK_LEVEL.type }) {
                ch.writeAndFlush(frame(CommandEnum.SERVER_ACK, ByteArray(0), Header(NextHeaderEnum.ACK_MSG_ID, JSON.toJSONString(listOf(String(id.data))))))
            }
            val command = CommandEnum.values().firstOrNull { it.command == message.flags } ?: return
            when (command) {
                CommandEnum.CLIENT_HAND_SHAKE -> ch.writeAndFlush(frame(CommandEnum.SERVER_HAND_SHAKE, json("c" to 0, "sv" to 1)))
                CommandEnum.CLIENT_WHITEBOARD_CREATE, CommandEnum.CLIENT_WHITEBOARD_JOIN, CommandEnum.CLIENT_WHITEBOARD_SEND,
                CommandEnum.CLIENT_WHITEBOARD_LEAVE, CommandEnum.CLIENT_WHITEBOARD_DISMISS -> whiteboard(ch, message, command)
                CommandEnum.CLIENT_CHATROOM_JOIN, CommandEnum.CLIENT_CHATROOM_LEAVE, CommandEnum.CLIENT_CHATROOM_SEND,
                CommandEnum.CLIENT_CHATROOM_SEND_SIGNAL -> chatRoom(ch, message, command)
                else -> Unit // acks of what the gateway sent, and the main tunnel's pushes: taken
            }
        }

        override fun channelInactive(ctx: ChannelHandlerContext) {
            boards.values.forEach { it.members.remove(ctx.channel()) }
            chatRooms.values.forEach { it.remove(ctx.channel()) }
        }
    }
}
