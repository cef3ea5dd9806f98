/*
 * Buffers chat-room messages from the IM SDK and hands them to one observer in throttled batches,
 * while keeping a bounded list of recent messages for replay. After registerConsumer, each message
 * first goes through ChatRoomMessageManager and then, unless filtered, into pendingQueue. A
 * MSG_FLUSH on the main-looper handler takes up to 16 messages per run and reschedules itself
 * every 300 ms until the queue is empty. Cached barrage, welcome and notice messages skip the
 * queue but are also added to recentMessages. unregisterConsumer cancels pending flushes and
 * clears both buffers.
 */
package com.ixrovio.live.liveroom.chatcontainer

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.core.MessageConsumer
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomNoticeMessage
import com.ixrovio.baselive.im.msg.CRoomWelcomeMessage
import com.ixrovio.baselive.im.msg.LiveCustomMessageParser
import com.ixrovio.live.liveroom.common.LiveRepository

import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

object IMMessageManager : Handler.Callback {
    /**
     * When pendingQueue holds 400 entries, the oldest 200 are dropped before the new message is
     * added.
     */
    private const val QUEUE_LIMIT = 400
    const val MAX_CACHE_SIZE = 200
    private const val MSG_FLUSH = 1001

    private var observer: IMMessageObserver? = null

    private val consumer: MessageConsumer<CRoomMessage> = MessageConsumer<CRoomMessage> { message -> enqueue(message) }

    private const val FLUSH_DELAY_MS = 300L
    /**
     * Bound to the main looper, so every flush and dispatchBatch run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)
    private val pendingQueue: ConcurrentLinkedQueue<CRoomMessage> = ConcurrentLinkedQueue<CRoomMessage>()
    /**
     * Time of the last batch that ended with an enter message; 0 means none, which keeps the
     * two-second merge window in dispatchBatch closed.
     */
    private var lastEnterTime = 0L
    private val recentMessages: MutableList<CRoomMessage> = ArrayList(MAX_CACHE_SIZE)

    fun setObserver(observer1: IMMessageObserver?) {
        observer = observer1
    }

    fun registerConsumer() {
        AppMethodBeat.i(32544)
        IMSdk.getInstance().addConsumer(consumer)
        AppMethodBeat.o(32544)
    }

    fun unregisterConsumer() {
        AppMethodBeat.i(32545)
        IMSdk.getInstance().removeConsumer(consumer)
        handler.removeCallbacksAndMessages(null)
        clearQueues()
        AppMethodBeat.o(32545)
    }

    fun clearQueues() {
        AppMethodBeat.i(32546)
        if (!pendingQueue.isEmpty()) {
            pendingQueue.clear()
        }
        if (!recentMessages.isEmpty()) {
            recentMessages.clear()
        }
        lastEnterTime = 0
        AppMethodBeat.o(32546)
    }

    fun loadCachedMessages() {
        AppMethodBeat.i(32547)

        val barrageList = LiveRepository.getInstance().barrageList
        if (barrageList.isNullOrEmpty()) {
            AppMethodBeat.o(32547)
            return
        }

        val messages: MutableList<CRoomMessage> = ArrayList()
        val isAudio: Boolean = !LiveRepository.getInstance().liveTypeEnum.isVideo
        for (value in barrageList) {
            val attachment = LiveCustomMessageParser.parse(value)
            if (attachment is AbsCRoomMessage) {
                messages.add(attachment.build(isAudio))
            }
        }
        observer?.onMessageComing(Pair(lastEnterTime, ArrayList(messages)))
        recentMessages.addAll(messages)

        AppMethodBeat.o(32547)
    }

    fun sendWelcomeAndNotice() {
        AppMethodBeat.i(32548)

        val messages: MutableList<CRoomMessage> = ArrayList()
        val notice = LiveRepository.getInstance().notice
        val liveNotice = LiveRepository.getInstance().getLiveNotice()
        if (!TextUtils.isEmpty(notice)) {
            messages.add(CRoomWelcomeMessage(notice).build(false))
        }
        if (!TextUtils.isEmpty(liveNotice)) {
            messages.add(CRoomNoticeMessage(liveNotice!!).build(false))
        }
        if (messages.isNullOrEmpty()) {
            AppMethodBeat.o(32548)
            return
        }
        observer?.onMessageComing(Pair(lastEnterTime, ArrayList(messages)))
        recentMessages.addAll(messages)

        AppMethodBeat.o(32548)
    }

    fun replayRecentMessages() {
        AppMethodBeat.i(32549)
        if (!recentMessages.isNullOrEmpty()) {
            // Passes recentMessages itself rather than a copy, unlike the other observer calls, so
            // the observer sees later changes to the cache.
            observer?.onMessageComing(Pair(lastEnterTime, recentMessages))
        }
        AppMethodBeat.o(32549)
    }

    private fun enqueue(message: CRoomMessage) {
        AppMethodBeat.i(32550)
        // Every message reaches ChatRoomMessageManager, including those filtered out of the
        // display queue below.
        ChatRoomMessageManager.dispatch(message)
        if (!message.needFilter()) {
            if (pendingQueue.size >= QUEUE_LIMIT) {
                for (i in 1..MAX_CACHE_SIZE) {
                    pendingQueue.poll()
                }
            }
            pendingQueue.add(message)
            // Only one MSG_FLUSH is queued at a time; while a delayed flush is pending, new
            // messages wait in the queue for it.
            if (!handler.hasMessages(MSG_FLUSH)) {
                handler.sendEmptyMessage(MSG_FLUSH)
            }
        }
        AppMethodBeat.o(32550)
    }

    override fun handleMessage(msg: Message): Boolean {
        AppMethodBeat.i(32551)
        if (msg.what == MSG_FLUSH) {
            if (!pendingQueue.isEmpty()) {
                val batch: MutableList<CRoomMessage> = ArrayList()
                var item: CRoomMessage? = pendingQueue.poll()

                //避免多个入场消息同时刷新
                while (item != null) {
                    batch.add(item)
                    if (batch.size >= 16) {
                        break
                    }
                    if (item is CRoomEnterMessage) {
                        do {
                            item = pendingQueue.poll()
                        } while (item is CRoomEnterMessage)
                        continue
                    }
                    item = pendingQueue.poll()
                }
                dispatchBatch(batch)
                // Reschedules only when this run found messages, so an empty queue ends the flush
                // chain until enqueue starts a new one.
                handler.sendEmptyMessageDelayed(MSG_FLUSH, FLUSH_DELAY_MS)
            }
        }
        AppMethodBeat.o(32551)
        return true
    }

    private fun dispatchBatch(batch: MutableList<CRoomMessage>) {
        AppMethodBeat.i(32552)

        if (batch.isEmpty()) {
            AppMethodBeat.o(32552)
            return
        }

        // The observer gets a copy because batch is changed below when an enter message replaces
        // the cached one.
        observer?.onMessageComing(Pair(lastEnterTime, ArrayList(batch)))

        val currentTime = System.currentTimeMillis()
        //两秒内相连的入场消息替换缓存中最后一条入场消息
        if (currentTime - lastEnterTime <= 2000) {
            if (!recentMessages.isNullOrEmpty()) {
                val newEnterMessage = batch.first()
                if (recentMessages.last() is CRoomEnterMessage && newEnterMessage is CRoomEnterMessage) {
                    recentMessages.set(recentMessages.size - 1, newEnterMessage)
                    if (batch.size > 1) {
                        batch.removeAt(0)
                        recentMessages.addAll(batch)
                    }
                } else {
                    recentMessages.addAll(batch)
                }
            } else {
                recentMessages.addAll(batch)
            }
        } else {
            recentMessages.addAll(batch)
        }

        if (batch.last() is CRoomEnterMessage) {
            lastEnterTime = currentTime
        }

        // Trims by half rather than one at a time: at 201 entries the oldest 100 are removed,
        // leaving 101.
        if (recentMessages.size > MAX_CACHE_SIZE) {
            recentMessages.subList(0, MAX_CACHE_SIZE / 2).clear()
        }
        AppMethodBeat.o(32552)
    }

    interface IMMessageObserver {
        fun onMessageComing(data: Pair<Long, List<CRoomMessage>>)
    }
}
