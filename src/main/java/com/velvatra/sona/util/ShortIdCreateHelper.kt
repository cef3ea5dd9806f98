package com.velvatra.sona.util

import java.util.concurrent.atomic.AtomicInteger

/** Short ids for room messages: time in base 36 plus a rolling counter, unique within a process. */
object ShortIdCreateHelper {
    private val counter = AtomicInteger()

    fun createShortId(): String =
        java.lang.Long.toString(System.currentTimeMillis(), 36) + Integer.toString(counter.getAndIncrement() and 0xfff, 36)
}
