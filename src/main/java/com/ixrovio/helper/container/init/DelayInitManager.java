/*
 * Process-wide singleton that runs a fixed list of deferred modules once, and only when the stored
 * agreement status is nonzero. The constructor registers the modules in the order they initialize.
 * The start and end hooks time each module and log the elapsed milliseconds. initAll checks a
 * flag, so calls after the first do nothing.
 */
package com.ixrovio.helper.container.init;

import android.app.Application;
import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.velvatra.moduleinit.ModuleInitManager;

import java.util.HashMap;
import java.util.Map;

public class DelayInitManager extends ModuleInitManager {
    private static final String TAG;
    /**
     * Set by the first initAll call and never cleared.
     */
    private volatile boolean initStarted = false; // 初始化是否执行
    /**
     * Keyed by module name; each entry lives from onModuleStart until onModuleEnd removes it.
     */
    private Map<String, Long> startTimes = new HashMap<>();
    private Map<String, Long> asyncStartTimes = new HashMap<>();

    static {
        AppMethodBeat.i(13846);
        TAG = DelayInitManager.class.getSimpleName();
        AppMethodBeat.o(13846);
    }

    public DelayInitManager() {
        AppMethodBeat.i(13400);
        // 按以下顺序执行相关模块的延迟初始化
        register(new IdleInit());
        register(new MercuryInit());
        register(new LoganInit());
        register(new CrashReportInit());
        register(new TrackerInit());
        register(new ShuMeiInit());
        register(new LiveInit());
        AppMethodBeat.o(13400);
    }

    @Override
    public void onModuleStart(String name) {
        AppMethodBeat.i(13393);
        startTimes.put(name, System.currentTimeMillis());
        AppMethodBeat.o(13393);
    }

    @Override
    public void onModuleEnd(String name) {
        AppMethodBeat.i(13394);
        // Expects onModuleStart to have run for the same name first. Example: a start at 1000 and
        // an end at 1250 logs 250ms.
        Log.d(TAG, String.format("初始化%s耗时%dms", name, (System.currentTimeMillis() - startTimes.get(name))));
        startTimes.remove(name);
        AppMethodBeat.o(13394);
    }

    @Override
    public void onAsyncStart(String name) {
        AppMethodBeat.i(13395);
        asyncStartTimes.put(name, System.currentTimeMillis());
        AppMethodBeat.o(13395);
    }

    @Override
    public void onAsyncEnd(String name) {
        AppMethodBeat.i(13396);
        Log.d(TAG, String.format("异步初始化%s耗时%dms", name, (System.currentTimeMillis() - asyncStartTimes.get(name))));
        asyncStartTimes.remove(name);
        AppMethodBeat.o(13396);
    }

    @Override
    public void initAll(Application application) {
        AppMethodBeat.i(13397);
        if (!initStarted) {
            initStarted = true;
            super.initAll(application);
        }
        AppMethodBeat.o(13397);
    }

    /**
     * 状态不为0时才执行初始化
     */
    public void initIfEnabled(Application application) {
        AppMethodBeat.i(13399);
        int status = GeneralPreference.getInstance().getAgreementStatus();
        // Status 0 skips the whole init; any other value, positive or negative, starts it.
        if (status != 0) {
            initAll(application);
        }
        AppMethodBeat.o(13399);
    }

    /**
     * Holder class: JVM class initialization runs the constructor once, on the first call to
     * modules().
     */
    private static class Inner {
        private static final DelayInitManager INSTANCE;

        static {
            AppMethodBeat.i(16782);
            INSTANCE = new DelayInitManager();
            AppMethodBeat.o(16782);
        }
    }

    public static DelayInitManager modules() {
        AppMethodBeat.i(13401);
        DelayInitManager manager = Inner.INSTANCE;
        AppMethodBeat.o(13401);
        return manager;
    }
}
