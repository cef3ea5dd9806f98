/*
 * Hands out client message ids from one process-wide counter. A compare-and-set retry loop means
 * concurrent callers never receive the same value.
 */
package com.velvatra.mercury.library.tunnel.util

import java.util.concurrent.atomic.AtomicInteger

object MessageId {
    private val counter = AtomicInteger(0)

    /**
     * 获取客户端消息 ID.
     *
     * 返回负数, 计数达到 8_000_000 后从 0 重新开始
     */
    fun nextId(): Int {
        var current: Int
        var next: Int
        do {
            current = counter.get()
            // The counter runs 1 to 8_000_000 and then wraps to 1, so the first call returns -1,
            // and the call after -8_000_000 returns -1 again.
            next = if (current >= 8_000_000) 1 else current + 1
        } while (!counter.compareAndSet(current, next))
        return -next
    }
}
