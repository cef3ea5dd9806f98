/*
 * Provides the coroutine scope for the chat-room timeout jobs, backed by a one-thread executor, so
 * coroutines launched on it never run in parallel.
 */
package com.velvatra.mercury.library.chatroom

import com.bx.soraka.trace.core.AppMethodBeat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object CoroutinePool {
    /**
     * The single thread is created on first use and named mercury-chatroom-1; a replacement thread
     * would take the next number.
     */
    private val threadPool: ExecutorService = Executors.newFixedThreadPool(1, object : ThreadFactory {

        private val counter = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            AppMethodBeat.i(29450);
            val thread = Thread(r, "mercury-chatroom-${counter.getAndIncrement()}")
            AppMethodBeat.o(29450);
            return thread
        }

    })
    /**
     * This object never shuts the executor down, so the scope lasts as long as the process.
     */
    val scope = CoroutineScope(threadPool.asCoroutineDispatcher())

}
