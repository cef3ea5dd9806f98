package com.elralix.crashcatch.jue;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.dianping.logan.Logan;
import com.elralix.crashcatch.anr.ReadFileUtil;
import com.elralix.crashcatch.core.CatchRecoverConfig;
import com.elralix.crashcatch.core.Reporter;
import com.elralix.crashcatch.utils.CatcherUtils;
import com.elralix.crashcatch.utils.RecoverPrefHelper;
import com.elralix.crashreport.CrashReportManager;

import java.util.concurrent.TimeoutException;

/**
 * @desc java 异常的捕获类
 */

public class JUECatcher implements Thread.UncaughtExceptionHandler {

    private CatchRecoverConfig config;
    public Application application;
    private static HandlerException handlerException;
    public static Thread.UncaughtExceptionHandler previousHandler;
    public Reporter reporter;

    public JUECatcher() {
    }

    public JUECatcher(CatchRecoverConfig config) {
        this.config = config;
    }

    /**
     * Walks the cause chain for at most 15 levels. Example: a RuntimeException caused by an
     * OutOfMemoryError returns true on the second step. Null input, a chain end, or a throwable
     * that is its own cause gives false.
     */
    public static boolean isOutOfMemoryError(Throwable e) {
        AppMethodBeat.i(26704);
        if (e == null) {
            AppMethodBeat.o(26704);
            return false;
        }
        Throwable t = e.getCause();
        for (int i = 0; i < 15; i++) {
            if (e instanceof OutOfMemoryError) {
                AppMethodBeat.o(26704);
                return true;
            }
            if (t == null || t == e) {
                AppMethodBeat.o(26704);
                return false;
            } else {
                e = t;
            }
            t = t.getCause();
        }
        AppMethodBeat.o(26704);
        return false;
    }

    public void setConfig(CatchRecoverConfig config){
        this.config = config;
    }

    public void init(Application application, HandlerException exceptionHandler, Reporter reporter) {
        AppMethodBeat.i(26707);
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // previousHandler is static, so only the first init across all instances captures the old
        // default handler and installs this instance. Later calls only update the application, the
        // reporter and the shared handlerException.
        if (previousHandler == null) {
            previousHandler = currentHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        this.application = application;
        JUECatcher.handlerException = exceptionHandler;
        this.reporter = reporter;
        AppMethodBeat.o(26707);
    }

    public interface HandlerException {
        boolean shouldHandle();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        AppMethodBeat.i(26710);
        // A TimeoutException on FinalizerWatchdogDaemon is swallowed here: it is not reported, not
        // saved and not passed on to previousHandler.
        if (thread.getName().equals("FinalizerWatchdogDaemon") &&
                ex instanceof TimeoutException) {
            AppMethodBeat.o(26710);
            return;
        }
        //获取Crash异常
        final String crashLog = ReadFileUtil.getStackTraceString(ex);
        // All recording happens before delegating, because the previous handler may end the
        // process.
        if(this.reporter != null){
            this.reporter.report(thread, crashLog);
        }
        // The crash log is saved to prefs only from the main process.
        if(CatcherUtils.isMainProcess(application)){
            RecoverPrefHelper.recordCrash(application, crashLog);
        }
        if (Logan.c()) {
            Logan.a(crashLog, 5);
            Logan.b();
        }
        notifyPreviousHandler(thread, ex);
        AppMethodBeat.o(26710);
    }

    /**
     * If there was no earlier default handler, the exception goes no further than the logging
     * above.
     */
    private void notifyPreviousHandler(Thread thread, Throwable ex) {
        AppMethodBeat.i(26711);
        Log.d(CrashReportManager.TAG, "  ----oldHandler =" + previousHandler);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
        AppMethodBeat.o(26711);
    }

    /**
     * 跳转到启动页，重新启动应用
     */
    private boolean recoverApp() {
        AppMethodBeat.i(26712);
        if (this.config == null || this.application == null) {
            AppMethodBeat.o(26712);
            return false;
        }
        if (!TextUtils.isEmpty(this.config.getUri()) && CatcherUtils.canOpenUri(this.application, this.config.getUri())) {
            CatcherUtils.openUri(this.application, this.config.getUri());
        } else if (this.config.getActivityClass() != null && CatcherUtils.canOpenActivity(this.application, this.config.getActivityClass())) {
            CatcherUtils.openActivity(this.application, this.config.getActivityClass());
        } else {
            if (CatcherUtils.canResolveIntent(this.application, CatcherUtils.getLaunchIntent(this.application))) {
                CatcherUtils.startActivityIntent(this.application, CatcherUtils.getLaunchIntent(this.application));
            } else {
                AppMethodBeat.o(26712);
                return false;
            }
        }
        AppMethodBeat.o(26712);
        return true;
    }

    /**
     * 是否恢复应用
     */
    private boolean shouldRecover() {
        AppMethodBeat.i(26713);
        if (this.config == null || this.application == null) {
            AppMethodBeat.o(26713);
            return false;
        }

        boolean shouldRecover = this.config.getRecoverEnabled()
                && RecoverPrefHelper.shouldRecover(application)
                && CatcherUtils.isMainProcess(this.application);

        if (!this.config.getMainThreadOnly() && !CatcherUtils.isMainThread()) {
            shouldRecover = false;
        }

        if (!this.config.getIgnoreBackground() && CatcherUtils.isInBackground(this.application)) {
            shouldRecover = false;
        }
        AppMethodBeat.o(26713);
        return shouldRecover;
    }
}
