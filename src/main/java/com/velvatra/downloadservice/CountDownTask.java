/*
 * Wraps a task so that a shared CountDownLatch is decremented once when the task finishes; the URL
 * and cache key come from the wrapped task.
 */
package com.velvatra.downloadservice;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.log.LogUtil;

import java.util.concurrent.CountDownLatch;

public class CountDownTask extends Task {
    private CountDownLatch latch;
    private Task task;

    public CountDownTask(Task task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public String getUrl() {
        AppMethodBeat.i(18554);
        String url = task.getUrl();
        AppMethodBeat.o(18554);
        return url;
    }

    @Override
    public String getCacheKey() {
        AppMethodBeat.i(18555);
        String cacheKey = task.getCacheKey();
        AppMethodBeat.o(18555);
        return cacheKey;
    }

    @Override
    public void run() {
        AppMethodBeat.i(18556);
        try {
            task.run();
        } catch (Exception e) {
            LogUtil.infoWithTag("CountDownTask run e", e.getMessage());
        } finally {
            // Counting down in finally means a task that throws still releases its count, so a
            // thread waiting on the latch is not left blocked by it.
            latch.countDown();
            AppMethodBeat.o(18556);
        }
    }
}
