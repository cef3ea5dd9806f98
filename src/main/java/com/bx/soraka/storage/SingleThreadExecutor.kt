package com.bx.soraka.storage

import com.bx.soraka.SorakaLog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * 单线程池
 * 任务丢弃
 */
internal class SingleThreadExecutor(threadFactory: ThreadFactory?) :
    java.util.concurrent.ThreadPoolExecutor(
        1,
        1,
        0L,
        TimeUnit.MILLISECONDS,
        LinkedBlockingQueue(),
        threadFactory,
        RejectedExecutionHandler { _, _ ->
            SorakaLog.logError("Soraka", "Task Rejected!!!Too Many Task!!!")
        }
    )
