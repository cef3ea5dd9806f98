/*
 * Process-wide singleton that wraps a ScheduledThreadPoolExecutor with a core size of one, so
 * tasks passed to execute run one after another on a thread named Gtc-ScheduleQueue-N. The holder
 * class delays construction until getInstance is first called, and class initialization runs the
 * constructor once even when several threads call getInstance at the same moment. A static counter
 * numbers each thread the pool creates.
 */
package com.getui.gtc.dyc.schedule;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ScheduleExecutor {

    private static class InstanceHolder {

        private static final ScheduleExecutor instance;

        static {
            AppMethodBeat.i(36291);
            instance = new ScheduleExecutor();
            AppMethodBeat.o(36291);
        }
    }

    private ScheduledThreadPoolExecutor executor = null;

    private ScheduleExecutor() {
        AppMethodBeat.i(36293);
        executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                AppMethodBeat.i(36292);
                Thread t = new Thread(r);
                // Numbers start at 1 and a new one is drawn each time the pool creates a thread,
                // for example when it replaces a thread that has died.
                t.setName("Gtc-ScheduleQueue-" + threadNumber.getAndIncrement());
                AppMethodBeat.o(36292);
                return t;
            }
        });
        AppMethodBeat.o(36293);
    }

    public static ScheduleExecutor getInstance() {
        AppMethodBeat.i(36294);
        ScheduleExecutor scheduleExecutor = InstanceHolder.instance;
        AppMethodBeat.o(36294);
        return scheduleExecutor;
    }

    /**
     * Returns false instead of throwing if the executor rejects the task, for example after
     * shutdown or for a null task; true means only that the task was accepted, not that it has
     * run.
     */
    public boolean execute(Runnable task) {
        AppMethodBeat.i(36295);
        boolean result = false;
        try {
            executor.execute(task);
            result = true;
        } catch (Throwable ignored) {
        }
        AppMethodBeat.o(36295);
        return result;
    }

    /**
     * Declared after the constructor, but set in ScheduleExecutor's own static initializer, which
     * runs before getInstance can initialize InstanceHolder, so the counter exists by the time
     * newThread uses it.
     */
    private static final AtomicInteger threadNumber;

    static {
        AppMethodBeat.i(36296);
        threadNumber = new AtomicInteger(1);
        AppMethodBeat.o(36296);
    }
}
