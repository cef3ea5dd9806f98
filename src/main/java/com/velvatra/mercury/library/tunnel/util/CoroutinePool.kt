/*
 * Provides one CoroutineScope on a single-thread fixed pool, so only one coroutine in it runs at a
 * time. Threads are named "mercury-netty-" plus a counter, and the counter rises if the pool
 * replaces a thread.
 */
package com.velvatra.mercury.library.tunnel.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal object CoroutinePool {
    private val threadPool = Executors.newFixedThreadPool(
        1,
        object : ThreadFactory {
            private val counter = AtomicInteger(1)

            override fun newThread(r: Runnable): Thread {
                return Thread(r, "mercury-netty-" + counter.getAndIncrement())
            }
        })

    val scope = CoroutineScope(threadPool.asCoroutineDispatcher())
}
