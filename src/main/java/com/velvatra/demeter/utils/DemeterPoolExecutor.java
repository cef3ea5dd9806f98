/*
 * Provides one shared thread pool for the process: the static field is filled during class
 * initialization by calling getExecutor, and later calls return that same instance. The pool keeps
 * 2 core threads, allows up to twice the processor count plus one (9 with 4 processors), and
 * queues tasks without bound.
 */
package com.velvatra.demeter.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DemeterPoolExecutor {

    private static final int corePoolSize = 2; // 核心线程池中的初始值
    // 这里使用的是获取当前可用处理器的两倍加一
    private static final int maxPoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1; // 最大线程数量

    private static ExecutorService executor = getExecutor();

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor =
                            new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L,
                                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
                }
            }
        }
        return executor;
    }


}
