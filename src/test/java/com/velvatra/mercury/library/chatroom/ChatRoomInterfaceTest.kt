/*
 * Plays the gateway of Mercury's long connection on a loopback ServerSocket. readFrame decodes
 * client frames with CustomMessageDecoder, and serverFrame builds reply frames as AccessMessage
 * bytes. Each test points Config at the socket, runs the gateway on its own thread and drives
 * ChatRoomInterface from the test thread. tearDown unregisters both room ids, resets Mercury's
 * rooms and closes the socket.
 */
package com.velvatra.mercury.library.chatroom

import com.alibaba.fastjson.JSON
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.mercury.library.chatroom.model.ChatRoomMessageModel
import com.velvatra.mercury.library.core.Config
import com.velvatra.mercury.library.core.Mercury
import com.velvatra.platform.mercury.common.domain.AccessMessage
import com.velvatra.platform.mercury.common.domain.Header
import com.velvatra.platform.mercury.common.global.CommandEnum
import com.velvatra.platform.mercury.common.global.NextHeaderEnum
import com.velvatra.platform.mercury.common.handler.CustomMessageDecoder
import io.netty.buffer.Unpooled
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.DataInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A chat room is entered over the long connection (handshake, join) and a room message
 * pushed by the gateway reaches the room's listener, acked. The gateway is a loopback socket.
 */
@RunWith(RobolectricTestRunner::class)
class ChatRoomInterfaceTest {

    /**
     * Port 0 takes a free loopback port, which the tests copy into Config.port; a backlog of 1
     * fits the single connection each test expects.
     */
    private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())

    /** The tunnel's monitor reports through MyMonitorService, which reads the environment service from the router. */
    @Before
    fun setUp() {
        TestApp.start()
    }

    @After
    fun tearDown() {
        // Rooms are registered on ChatRoomInterface itself, so without these calls they would stay
        // registered into the next test.
        ChatRoomInterface.unregister("r1")
        ChatRoomInterface.unregister("r2")
        Mercury.resetRooms()
        // Closing the server also makes an accept still waiting on a gateway thread throw, which
        // ends that thread.
        server.close()
    }

    private fun DataInputStream.readFrame(): AccessMessage {
        val head = ByteArray(8)
        readFully(head)
        // Netty's getInt reads the big-endian int at offset 3 of the 8-byte head as the length of
        // the rest; a value of 16 means 16 more bytes, for a 24-byte frame.
        val rest = ByteArray(Unpooled.wrappedBuffer(head).getInt(3))
        readFully(rest)
        return CustomMessageDecoder.decodeMessage(Unpooled.wrappedBuffer(head, rest))
    }

    private fun serverFrame(command: CommandEnum, headers: List<Header>, body: String): ByteArray {
        val buf = Unpooled.buffer()
        AccessMessage().apply {
            // flags carries the command code, the same field the tests read back from client
            // frames.
            type = 0xf5
            subType = 4
            flags = command.command
            this.headers = headers
            this.body = body.toByteArray()
        }.writeTo(buf)
        return ByteArray(buf.readableBytes()).also { buf.readBytes(it) }
    }

    @Test
    fun aRoomMessageFromTheGatewayReachesTheEnteredRoomAndIsAcked() {
        Config.host = "127.0.0.1"
        Config.port = server.localPort
        val received = CountDownLatch(1)
        var message: ChatRoomMessageModel? = null
        val room = ChatRoomInterface("u1")
        ChatRoomInterface.register("r1", room)
        room.onMessage = { message = it; received.countDown() }

        val clientFrames = mutableListOf<Int>()
        val gateway = Thread {
            server.accept().use { socket ->
                val input = DataInputStream(socket.getInputStream())
                val out = socket.getOutputStream()
                // Each client frame is read before the reply is written, so the recorded flags
                // follow the protocol's order.
                clientFrames += input.readFrame().flags
                out.write(serverFrame(CommandEnum.SERVER_HAND_SHAKE, emptyList(), "{\"c\":0}"))
                clientFrames += input.readFrame().flags
                // The CHATROOM header names room r1 with ack 1, which the test expects to see as
                // the message's roomId and isAck.
                out.write(serverFrame(CommandEnum.SERVER_CHATROOM_SEND,
                    listOf(Header(NextHeaderEnum.MSG_ID, "m9"), Header(NextHeaderEnum.ACK_LEVEL, "1"),
                        Header(NextHeaderEnum.CHATROOM, "{\"roomid\":\"r1\",\"ack\":1}")), "hi"))
                val ack = input.readFrame()
                clientFrames += ack.flags
                // The ack's first header holds a JSON array of the acked message ids.
                assertEquals("[\"m9\"]", String(ack.headers[0].data))
            }
        }.apply { start() }

        room.enterChatRoom("r1", "{}") { _, _ -> }

        assertTrue(received.await(10, TimeUnit.SECONDS))
        // Once the thread has ended, join also makes its additions to clientFrames visible here.
        gateway.join(10_000)
        assertEquals("hi", String(message!!.body))
        assertEquals("r1", message!!.roomId)
        assertTrue(message!!.isAck)
        assertEquals(listOf(CommandEnum.CLIENT_HAND_SHAKE.command, CommandEnum.CLIENT_CHATROOM_JOIN.command,
            CommandEnum.CLIENT_ACK.command), clientFrames)
    }

    @Test
    fun twoRoomsEnteredBeforeTheHandshakeAreBothJoinedAfterIt() {
        Config.host = "127.0.0.1"
        Config.port = server.localPort
        val bothEntered = CountDownLatch(1)
        val joined = mutableListOf<String>()
        val gateway = Thread {
            server.accept().use { socket ->
                socket.soTimeout = 5000
                val input = DataInputStream(socket.getInputStream())
                input.readFrame()
                // Holding back the handshake reply until both rooms have entered means both joins
                // are asked for before the handshake completes.
                bothEntered.await(10, TimeUnit.SECONDS)
                socket.getOutputStream().write(serverFrame(CommandEnum.SERVER_HAND_SHAKE, emptyList(), "{\"c\":0}"))
                try {
                    // Each join frame's body is JSON that names its room under roomid.
                    repeat(2) { joined += JSON.parseObject(String(input.readFrame().body)).getString("roomid") }
                } catch (e: IOException) {
                }
            }
        }.apply { start() }

        listOf("r1", "r2").forEach { id ->
            ChatRoomInterface("u1").also { ChatRoomInterface.register(id, it) }.enterChatRoom(id, "{}") { _, _ -> }
        }
        bothEntered.countDown()
        gateway.join(15_000)

        assertEquals(listOf("r1", "r2"), joined)
    }
}
