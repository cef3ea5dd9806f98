/*
 * Tracks one user's presence in a chat room and times out join and leave requests. The companion
 * maps room ids to instances, and unregister also resets the instance it removes. enterChatRoom
 * stores the room id, ext and error callback, then asks ChatRoom to connect. Once connected, it
 * sends the join frame and starts a 25-second job on CoroutinePool that reports code -1 unless it
 * is cancelled first. exitChatRoom clears the stored room first, so an enter that is still waiting
 * for its connection turns into a logged no-op. Within this class, the timeout jobs are cancelled
 * only by reset or by a repeated request.
 */
package com.velvatra.mercury.library.chatroom

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.mercury.library.chatroom.model.ChatRoomMessageModel
import com.velvatra.mercury.library.core.Config
import com.velvatra.mercury.library.tunnel.log.TunnelLogger
import com.velvatra.mercury.library.tunnel.model.TunnelStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChatRoomInterface(val uid: String) {

    companion object {

        /**
         * Keyed by room id, so registering a second instance for the same room replaces the first
         * without resetting it.
         */
        internal val instances = HashMap<String, ChatRoomInterface>()

        fun getInstances(): HashMap<String, ChatRoomInterface> {
            AppMethodBeat.i(28678);
            val instances1 = instances
            AppMethodBeat.o(28678);
            return instances1
        }


        fun register(roomId: String, chatRoomInterface: ChatRoomInterface) {
            AppMethodBeat.i(28679);
            getInstances()[roomId] = chatRoomInterface
            AppMethodBeat.o(28679);
        }

        fun unregister(roomId: String) {
            AppMethodBeat.i(28680);
            // An unknown room id is ignored; reset runs only on an instance that was actually
            // registered.
            getInstances().remove(roomId)?.also {
                it.reset()
            }
            AppMethodBeat.o(28680);
        }

        fun get(roomId: String): ChatRoomInterface? {
            AppMethodBeat.i(28682);
            val chatRoomInterface = getInstances()[roomId]
            AppMethodBeat.o(28682);
            return chatRoomInterface
        }

        /**
         * 25 * 1000L gives 25000 ms for both the enter and the exit timeout.
         */
        private const val TIMEOUT_MS = 25 * 1000L
        private const val TIMEOUT_CODE = -1
    }

    var ext: String? = null
    var enterJob: Job? = null
    var roomId: String? = null
    var onError: ((Int, String) -> Unit)? = null
    var exitCallback: ((Int, String) -> Unit)? = null
    var exitJob: Job? = null
    var onData: ((String, ByteArray) -> Unit)? = null
    var onSignal: ((ChatRoomMessageModel) -> Unit)? = null
    var onMessage: ((ChatRoomMessageModel) -> Unit)? = null
    var statusCallback: ((TunnelStatus) -> Unit)? = null

    fun enterChatRoom(roomId: String, ext: String, callback: (code: Int, desc: String) -> Unit) {
        AppMethodBeat.i(29442);
        onError = callback
        this.roomId = roomId
        this.ext = ext
        // The arguments are stored in fields before connecting because enterChatRoomInternal reads
        // the fields, not these arguments, when the connect callback fires.
        ChatRoom.connect {
            enterChatRoomInternal()
        }
        AppMethodBeat.o(29442);
    }

    private fun enterChatRoomInternal() {
        AppMethodBeat.i(29443);
        // If exitChatRoom or reset ran after enterChatRoom but before the connection came up, the
        // fields are null and the join is dropped with a log line.
        if (roomId == null || ext == null) {
            ChatRoom.tunnel?.also {
                TunnelLogger.log(it, "already exit room, ignore enter ChatRoom")
            }
        } else {
            // The earlier timer is cancelled so that repeated enters leave only one pending
            // timeout.
            enterJob?.cancel()
            enterJob = CoroutinePool.scope.launch {
                delay(TIMEOUT_MS)
                onError?.invoke(TIMEOUT_CODE, "enter chatroom timeout")
            }
            ChatRoom.sendMessage(
                ChatRoomAccessMessageBuilder.buildEnterMessage(roomId!!, uid,
                Config.appId.toString(),ext!!)
            )
        }
        AppMethodBeat.o(29443);
    }

    /**
     * Cancels both timers so that no stale timeout callback fires later; onData, onSignal,
     * onMessage and statusCallback are left unchanged.
     */
    fun reset() {
        AppMethodBeat.i(29444);
        ext = null
        roomId = null
        enterJob?.cancel()
        onError = null
        exitJob?.cancel()
        exitCallback = null
        AppMethodBeat.o(29444);
    }

    fun exitChatRoom(roomId: String, callback: (code: Int, desc: String) -> Unit) {
        AppMethodBeat.i(29445);
        // Cleared before the leave is sent so that a connect callback still pending from
        // enterChatRoom skips its join.
        ext = null
        this.roomId = null
        exitCallback = callback
        exitJob?.cancel()
        exitJob = CoroutinePool.scope.launch {
            delay(TIMEOUT_MS)
            exitCallback?.invoke(TIMEOUT_CODE, "exit chatroom timeout")
        }
        // The leave frame uses the roomId argument, because the stored field has just been
        // cleared.
        ChatRoom.sendMessage(ChatRoomAccessMessageBuilder.buildLeaveMessage(roomId))
        AppMethodBeat.o(29445);
    }

    /**
     * Sends the frame straight away, with no connect step and no timeout, unlike enter and exit.
     */
    fun sendMessage(model: ChatRoomMessageModel, callback: (code: Int) -> Unit) {
        AppMethodBeat.i(29446);
        ChatRoom.sendMessage(ChatRoomAccessMessageBuilder.buildSendMessage(model))
        AppMethodBeat.o(29446);
    }
}
