/*
 * Watches a path with Android's FileObserver and forwards a change event to the Handler as message
 * 155, with the event's path as its obj, but only when at least 10 seconds have passed since the
 * last forwarded event.
 */
package com.elralix.crashcatch.anr;

import android.os.FileObserver;
import android.os.Handler;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.Calendar;

/**
 * @desc trace文件被改动的观察者
 */
public class TraceFileObserver extends FileObserver {

    private Handler handler = null;

    /**
     * Set at construction, so events in the first 10 s are dropped; it moves only when an event is
     * forwarded. For example, with construction at 0 ms, an event at 4000 is dropped, one at 12000
     * is forwarded, and one at 15000 is dropped.
     */
    long lastEventTime ;

    public TraceFileObserver(String path) {
        super(path);
        AppMethodBeat.i(26686);
        lastEventTime = Calendar.getInstance().getTimeInMillis();
        AppMethodBeat.o(26686);
    }

    public TraceFileObserver(String path, int mask) {
        super(path, mask);
        AppMethodBeat.i(26687);
        lastEventTime = Calendar.getInstance().getTimeInMillis();
        AppMethodBeat.o(26687);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onEvent(int event, String path) {
        AppMethodBeat.i(26688);
        long curEventTime = Calendar.getInstance().getTimeInMillis();

        // 如果两次事件间隔小于10秒,丢弃
        if ((curEventTime - lastEventTime) < 10000)
        {
            AppMethodBeat.o(26688);
            return;
        }

        lastEventTime = curEventTime;

        // setHandler must have been called before an event passes the time check, since handler is
        // not null-checked here.
        handler.obtainMessage(155, path).sendToTarget();
        AppMethodBeat.o(26688);
    }
}
