/*
 * Holds one shared ThreadPoolExecutor for analytics work, created by the static initializer
 * through getExecutor. The pool has 2 core threads and a maximum of twice the processor count plus
 * one, which is 9 on 4 processors. Because the LinkedBlockingQueue is unbounded, tasks queue up
 * behind the two core threads rather than causing extra threads to be created.
 */
package com.velvatra.yppanalytic.sdk.utils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AnalyticPoolExecutor {

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE;
    private static ExecutorService executor;

    static {
        AppMethodBeat.i(33480);
        MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;
        executor = getExecutor();
        AppMethodBeat.o(33480);
    }

    public static ExecutorService getExecutor() {
        AppMethodBeat.i(33479);
        // The static initializer already assigns executor, so the locked creation path normally
        // runs only during that first call.
        if (executor == null) {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(
                            CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            0, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>()
                    );
                }
            }
        }
        AppMethodBeat.o(33479);
        return executor;
    }
}
