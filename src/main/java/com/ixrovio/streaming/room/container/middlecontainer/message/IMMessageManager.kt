/*
 * Collects room messages from IMSdk through a consumer into a concurrent queue. It drains them on
 * the main looper in batches of at most 16 and keeps reflushing every 300 ms until a flush finds
 * the queue empty. register and unregister bracket the SDK subscription. unregister also cancels
 * pending flushes, empties the queue and resets the sequence.
 */
package com.ixrovio.streaming.room.container.middlecontainer.message

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.core.MessageConsumer
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import kotlin.Pair
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Buffers incoming room messages and hands them to the observer on the main thread in batches.
 */
object IMMessageManager : Handler.Callback {

    /**
     * When this cap is reached, the oldest half is discarded before the new message goes in: 400
     * queued become 200, then 201.
     */
    private const val maxQueueSize = 400

    private const val flushMessageWhat = 1001
    private const val flushDelayMillis = 300L

    interface IMMessageObserver {
        fun onMessageComing(data: Pair<Long, List<CRoomMessage>>)
    }

    private var observer: IMMessageObserver? = null
    private var sequence = 0L

    private val messageConsumer: MessageConsumer<CRoomMessage> = object: MessageConsumer<CRoomMessage> {
        override fun consume(message: CRoomMessage) {
            // Every consumed message is forwarded to enqueue.
            IMMessageManager.enqueue(message)
        }
    }
    /**
     * Bound to the main looper, so handleMessage and the observer callback run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)
    private val pendingMessages = ConcurrentLinkedQueue<CRoomMessage>()


    fun setObserver(observer: IMMessageObserver?){
        IMMessageManager.observer = observer
    }

    fun register() {
        IMSdk.instance.addConsumer(messageConsumer)
    }

    fun unregister() {
        IMSdk.instance.removeConsumer(messageConsumer)
        // Passing null removes every pending flush, including a delayed one.
        handler.removeCallbacksAndMessages(null)
        if (pendingMessages.isNotEmpty()) pendingMessages.clear()
        sequence = 0
    }

    private fun enqueue(message: CRoomMessage) {

        // Messages that report needFilter are dropped before queueing.
        if(message.needFilter()) return

        // ConcurrentLinkedQueue.size walks the whole queue, so this check costs up to 400 steps
        // for each message.
        if (pendingMessages.size >= maxQueueSize) {
            for (i in 1..maxQueueSize / 2) {
                pendingMessages.poll()
            }
        }

        pendingMessages.add(message)

        // hasMessages also sees a delayed flush. While one is pending, new messages wait for it,
        // which limits delivery to one batch per 300 ms under load.
        if (!handler.hasMessages(flushMessageWhat)) {
            handler.sendEmptyMessage(flushMessageWhat)
        }
    }

    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            flushMessageWhat -> {
                if (pendingMessages.isNotEmpty()) {
                    val update: MutableList<CRoomMessage> = mutableListOf()
                    var item: CRoomMessage? = pendingMessages.poll()
                    while (item != null) {
                        update.add(item)
                        // The size check runs right after adding, so the 16th item is kept and the
                        // loop stops before skipping anything that follows it.
                        if (update.size >= 16) break
                        // After an enter message, further enter messages are polled and discarded.
                        // The first non-enter item stays in item and is added on the next pass
                        // through continue. For example, [EnterA, EnterB, ChatC] becomes [EnterA,
                        // ChatC].
                        if (item is CRoomEnterMessage) {
                            // keep only the first of consecutive enter messages
                            do {
                                item = pendingMessages.poll()
                            } while (item is CRoomEnterMessage)
                            continue
                        }
                        item = pendingMessages.poll()
                    }
                    coMsgDispatch(update)
                    // A flush is rescheduled only after a non-empty drain. When a flush finds
                    // nothing, the cycle ends, and the next enqueue flushes immediately.
                    handler.sendEmptyMessageDelayed(flushMessageWhat, flushDelayMillis)
                }
            }
        }
        return true
    }

    private fun coMsgDispatch(update: MutableList<CRoomMessage>) {
        if (update.isEmpty()) return
        // The observer receives a copy of the batch together with the current sequence.
        observer?.onMessageComing(Pair(sequence, update.toMutableList()))
    }

}
