/*
 * Runs a periodic flush loop on a dedicated HandlerThread. A lazily created singleton posts
 * MSG_FLUSH to itself, and each flush submits flushAll to the shared pool executor and schedules
 * the next flush after flushInterval. flushAll writes cached records to the database, pushes
 * records to the server and resets the save count, in that order. start and stop only enqueue
 * messages, so all scheduling decisions happen on the timer thread.
 */
package com.velvatra.yppanalytic.sdk.timer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.yppanalytic.sdk.cache.AnalyticCacheProvider;
import com.velvatra.yppanalytic.sdk.function.AnalyticNetPushImp;
import com.velvatra.yppanalytic.sdk.utils.AnalyticPoolExecutor;
import com.velvatra.yppanalytic.sdk.utils.Constant;

public class YppTimerService implements Handler.Callback {

    private static final int MSG_FLUSH = 0x65;
    private static final int MSG_STOP = 0x66;
    private final Handler handler;
    /**
     * INTERVAL_FACTOR 0.5 times INTERVAL_BASE_MS 60000 gives 30000 ms, so flushes run every 30
     * seconds. The value is read once at class initialization, so later changes to those Constant
     * fields are not seen.
     */
    private static long flushInterval = (long) (Constant.INTERVAL_FACTOR * Constant.INTERVAL_BASE_MS);

    /**
     * Holder class: the instance and its thread are created on the first getInstance call, and
     * class initialization guarantees this happens only once.
     */
    private static class Inner {
        private static YppTimerService instance;

        static {
            AppMethodBeat.i(33433);
            instance = new YppTimerService();
            AppMethodBeat.o(33433);
        }
    }

    public static YppTimerService getInstance() {
        AppMethodBeat.i(33436);
        YppTimerService service = Inner.instance;
        AppMethodBeat.o(33436);
        return service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        AppMethodBeat.i(33437);
        if (handler == null) {
            AppMethodBeat.o(33437);
            return true;
        }
        switch (msg.what) {
            case MSG_FLUSH:
                // While the SDK is marked uninitialized, a flush neither runs nor reschedules
                // itself, so the loop ends and needs start to be called again.
                if (Constant.notInitialized) {
                    AppMethodBeat.o(33437);
                    return true;
                }
                AnalyticPoolExecutor.getExecutor().execute(() -> flushAll());
                // Clearing pending flushes before posting the next keeps at most one queued flush,
                // even when start has been called several times.
                handler.removeMessages(MSG_FLUSH);
                handler.sendEmptyMessageDelayed(MSG_FLUSH, flushInterval);
                break;
            case MSG_STOP:
                // Only queued flushes are cancelled; a flushAll already handed to the executor
                // still runs.
                handler.removeMessages(MSG_FLUSH);
                break;
        }
        AppMethodBeat.o(33437);
        return true;
    }

    private static void flushAll() {
        AppMethodBeat.i(33446);
        //flush cache info to database
        AnalyticCacheProvider.getInstance().flushToDatabase();
        //push record to srv
        AnalyticNetPushImp.getInstance().pushRecords();
        //reset cache count
        AnalyticCacheProvider.getInstance().resetSaveCount();
        AppMethodBeat.o(33446);
    }

    private YppTimerService() {
        AppMethodBeat.i(33441);
        // The thread is started here and never quit, so it lives as long as the process.
        HandlerThread thread = new HandlerThread("AnalyticTimerThread");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        AppMethodBeat.o(33441);
    }

    public void start() {
        AppMethodBeat.i(33443);
        // The first flush is sent with no delay, so the flushing work starts at once instead of
        // after one interval.
        handler.sendEmptyMessage(MSG_FLUSH);
        AppMethodBeat.o(33443);
    }

    public void stop() {
        AppMethodBeat.i(33445);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_STOP);
        }
        AppMethodBeat.o(33445);
    }

}
