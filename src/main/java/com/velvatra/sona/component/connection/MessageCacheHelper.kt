package com.velvatra.sona.component.connection

import android.os.Handler
import android.os.Looper
import com.velvatra.sona.util.SonaLogger
import java.util.LinkedList

/**
 * Remembers the ids of the messages received lately, so a message that arrives on both channels
 * is handled once. At most [queueSize] ids are kept, each for [expireTime] ms; expired ids are
 * dropped every [intervalTime] ms on [looper]. With [shouldTraceMsg] every arrival is logged.
 */
class MessageCacheHelper(private val shouldTraceMsg: Boolean,
                         private val queueSize: Int,
                         private val expireTime: Long,
                         private val intervalTime: Long,
                         looper: Looper?) {

    private val cache = LinkedList<CacheMessage>()
    private val handler = looper?.let { Handler(it) }
    private val cleanTask = object : Runnable {
        override fun run() {
            removeExpired(System.currentTimeMillis())
            handler?.postDelayed(this, intervalTime)
        }
    }

    init {
        handler?.postDelayed(cleanTask, intervalTime)
    }

    /**
     * True the first time an id is seen within its expire time; a message without an id is
     * always new.
     */
    @Synchronized
    fun isNewMessage(messageId: String?): Boolean {
        if (messageId.isNullOrEmpty()) return true
        val now = System.currentTimeMillis()
        removeExpired(now)
        if (shouldTraceMsg) SonaLogger.logError("message arrived: $messageId")
        if (cache.any { it.messageId == messageId }) return false
        cache.addLast(CacheMessage(messageId, now))
        while (cache.size > queueSize) cache.removeFirst()
        return true
    }

    @Synchronized
    private fun removeExpired(now: Long) {
        while (cache.isNotEmpty() && now - cache.first.cacheTime > expireTime) cache.removeFirst()
    }

    @Synchronized
    fun release() {
        handler?.removeCallbacks(cleanTask)
        cache.clear()
    }
}
