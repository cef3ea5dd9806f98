/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed, and
 * keeps whichever handler was the default before. When a thread dies with an exception, it first
 * reports the throwable to the listener given through setListener and then passes it on to that
 * earlier handler.
 */
package com.velvatra.util.base.crash;

import com.bx.soraka.trace.core.AppMethodBeat;

public class CrashCatcher implements Thread.UncaughtExceptionHandler {

    private CrashListener listener;

    private Thread.UncaughtExceptionHandler previousHandler;

    public CrashCatcher() {
        AppMethodBeat.i(16867);
        // The earlier default is read before this object replaces it, so crashes can still be
        // forwarded to it afterwards.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        AppMethodBeat.o(16867);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppMethodBeat.i(16869);
        notifyCrash(ex);

        //调用最初始系统的退出
        if (previousHandler != null && previousHandler != thread.getUncaughtExceptionHandler()) {
            previousHandler.uncaughtException(thread, ex);
        }
        AppMethodBeat.o(16869);
    }

    public void setListener(CrashListener listener) {
        this.listener = listener;
    }

    /**
     * 通知crash信息;
     */
    public void notifyCrash(Throwable ex) {
        AppMethodBeat.i(16872);
        listener.catcherCrash(ex);
        AppMethodBeat.o(16872);
    }

}
