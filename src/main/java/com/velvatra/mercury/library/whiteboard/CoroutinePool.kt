/*
 * Supplies a coroutine scope backed by a single worker thread, so work launched in it runs one
 * piece at a time, in the order it was dispatched.
 */
package com.velvatra.mercury.library.whiteboard

import com.bx.soraka.trace.core.AppMethodBeat
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher

object CoroutinePool {

    private val threadPool = Executors.newFixedThreadPool(
        1,
        object : ThreadFactory {
            private val threadNumber = AtomicInteger(1)

            override fun newThread(r: Runnable): Thread {
                AppMethodBeat.i(30811)
                // The first thread is named mercury-whiteboard-1, and the count goes up only if
                // the pool has to replace a thread.
                val thread = Thread(r, "mercury-whiteboard-" + threadNumber.getAndIncrement())
                AppMethodBeat.o(30811)
                return thread
            }
        }
    )

    val scope = CoroutineScope(threadPool.asCoroutineDispatcher())
}
