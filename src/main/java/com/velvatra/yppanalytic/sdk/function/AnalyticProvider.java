/*
 * Accepts analytics records as string maps and hands each one to a background executor as an
 * AnalyticTask, after checking the same two readiness flags the upload path checks. The public
 * entry points differ only in the immediate flag and in whether the task is told to attach app
 * info. None of them stores the record itself or waits for the task to finish.
 */
package com.velvatra.yppanalytic.sdk.function;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.yppanalytic.sdk.timer.AnalyticTask;
import com.velvatra.yppanalytic.sdk.utils.AnalyticLogUtils;
import com.velvatra.yppanalytic.sdk.utils.AnalyticPoolExecutor;
import com.velvatra.yppanalytic.sdk.utils.Constant;

import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * 进行分析数据的保存
 */
public class AnalyticProvider {
    private static final String logTag = "YppCustomAnalytic";

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * provider.
     */
    private static class Singleton {
        static AnalyticProvider instance;

        static {
            AppMethodBeat.i(32735);
            instance = new AnalyticProvider();
            AppMethodBeat.o(32735);
        }
    }

    public static AnalyticProvider getInstance() {

        return AnalyticProvider.Singleton.instance;
    }

    private AnalyticProvider() {

    }

    /**
     * 保存消息，并判断是否需要上报
     */
    public synchronized void saveEntities(final Map<String, String> entity) {
        AppMethodBeat.i(32737);
        // Plain saves are never immediate and carry no app info.
        saveEntitiesSync(entity, false);
        AppMethodBeat.o(32737);
    }

    public synchronized void saveEntitiesSync(final Map<String, String> entity, final boolean immediately) {
        AppMethodBeat.i(32738);
        if (isNotReady()) {
            AppMethodBeat.o(32738);
            return;
        }
        submitTask(entity, immediately, false);
        AppMethodBeat.o(32738);
    }


    /**
     * Behaves like saveEntitiesSync except that the task is told to attach app info; both return
     * as soon as the task is queued.
     */
    public synchronized void saveEntitiesAsync(final Map<String, String> entity, final boolean immediately) {
        AppMethodBeat.i(32739);
        if (isNotReady()) {
            AppMethodBeat.o(32739);
            return;
        }
        submitTask(entity, immediately, true);
        AppMethodBeat.o(32739);
    }

    /**
     * Returns true until YppAnalyticManager.init has set initialized and cleared
     * Constant.notInitialized; records submitted before then are dropped rather than kept for
     * later.
     */
    private boolean isNotReady() {
        AppMethodBeat.i(32740);
        if (!YppAnalyticManager.initialized) {
            AnalyticLogUtils.logDebug(logTag, "AnalyticProvider  application is not init");
            AppMethodBeat.o(32740);
            return true;
        }
        if (Constant.notInitialized) {
            AnalyticLogUtils.logDebug(logTag, "AnalyticProvider  yppAnalytic has been initialized");
            AppMethodBeat.o(32740);
            return true;
        }
        AppMethodBeat.o(32740);
        return false;
    }

    private synchronized void submitTask(final Map<String, String> entity, final boolean immediately, final boolean attachAppInfo) {
        AppMethodBeat.i(32741);
        try {
            AnalyticTask analyticTask = new AnalyticTask(entity, immediately, attachAppInfo);
            // The FutureTask wraps the runnable with a null result, and no caller calls get.
            // Anything thrown inside the task stays in the future, so the catch below only sees
            // failures in building the task or handing it to the executor.
            final FutureTask<Object> task = new FutureTask<>(analyticTask, null);
            AnalyticPoolExecutor.getExecutor().execute(task);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticLogUtils.logDebug(logTag, "AnalyticProvider  saveEntity error" + e.toString());
        }
        AppMethodBeat.o(32741);
    }

}
