/*
 * ANR catcher. init stores the package name and reporter, starts a dedicated handler thread, and
 * creates a TraceFileObserver on the ANR folder for CLOSE_WRITE events, giving it a handler on
 * that thread. That handler takes MSG_TRACE_CHANGED messages whose obj names a file in the folder
 * and calls onTraceChanged, which reads the file and reports it against the main thread when the
 * text contains the package name. init must precede start; pause and resume toggle watching, and
 * destroy stops it and ends the thread.
 */
package com.elralix.crashcatch.anr;

import android.app.Application;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elralix.crashcatch.core.Reporter;

import java.io.File;

/**
 * Watches the system's ANR trace folder; when a trace file is written that names this app's
 * process, its text goes to the reporter.
 */
public class AnrCatchManager {

    static final String ANR_DIR = "/data/anr/";
    private static final int MSG_TRACE_CHANGED = 155;

    private TraceFileObserver observer;
    private HandlerThread thread;
    private String packageName;
    private Reporter reporter;

    public void init(Application application, String packageName, Reporter reporter) {
        this.packageName = packageName;
        this.reporter = reporter;
        thread = new HandlerThread("anr-catch");
        // The thread must be running before its looper is taken; getLooper returns null for a
        // thread that has not started.
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with another code or without a file name are ignored.
                if (msg.what == MSG_TRACE_CHANGED && msg.obj != null) {
                    onTraceChanged(new File(ANR_DIR, (String) msg.obj));
                }
            }
        };
        observer = new TraceFileObserver(ANR_DIR, FileObserver.CLOSE_WRITE);
        observer.setHandler(handler);
    }

    void onTraceChanged(File traceFile) {
        String trace = ReadFileUtil.readFile(traceFile);
        // A plain substring test; an unreadable file reads as "" and is never reported.
        if (reporter != null && packageName != null && trace.contains(packageName)) {
            reporter.report(Looper.getMainLooper().getThread(), trace);
        }
    }

    public void start() {
        // Before init, or after destroy, the observer is null, and start, pause and resume do
        // nothing.
        if (observer != null) {
            observer.startWatching();
        }
    }

    public void pause() {
        if (observer != null) {
            observer.stopWatching();
        }
    }

    public void resume() {
        start();
    }

    public void destroy() {
        pause();
        observer = null;
        if (thread != null) {
            // quitSafely lets messages already due be handled before the thread ends.
            thread.quitSafely();
            thread = null;
        }
    }
}
