/*
 * Registers the startup modules in order (router, app utilities, common, Doric) and logs how long
 * each synchronous and asynchronous init takes. Unlike DelayInitManager it has no run-once flag,
 * no agreement check and no singleton accessor.
 */
package com.ixrovio.helper.container.init;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.moduleinit.ModuleInitManager;

import java.util.HashMap;
import java.util.Map;

public class InitManager extends ModuleInitManager {
    private static final String TAG;
    /**
     * Start times per module name, removed by the end hook. Async starts are kept in a separate
     * map, so sync and async runs of the same module do not overwrite each other.
     */
    private Map<String, Long> startTimes = new HashMap<>();
    private Map<String, Long> asyncStartTimes = new HashMap<>();

    static {
        AppMethodBeat.i(16180);
        TAG = InitManager.class.getSimpleName();
        AppMethodBeat.o(16180);
    }

    public InitManager() {
        AppMethodBeat.i(16178);
        register(new YppRouterInit());
        register(new AppUtilInit());
        register(new CommonInit());
        register(new DoricInit());
        AppMethodBeat.o(16178);
    }

    @Override
    public void onModuleStart(String name) {
        AppMethodBeat.i(16170);
        startTimes.put(name, System.currentTimeMillis());
        AppMethodBeat.o(16170);
    }

    @Override
    public void onModuleEnd(String name) {
        AppMethodBeat.i(16172);
        Log.d(TAG, String.format("初始化%s耗时%dms", name, (System.currentTimeMillis() - startTimes.get(name))));
        startTimes.remove(name);
        AppMethodBeat.o(16172);
    }

    @Override
    public void onAsyncStart(String name) {
        AppMethodBeat.i(16174);
        asyncStartTimes.put(name, System.currentTimeMillis());
        AppMethodBeat.o(16174);
    }

    @Override
    public void onAsyncEnd(String name) {
        AppMethodBeat.i(16176);
        // Example: an async start at 5000 and an end at 5300 logs 300ms.
        Log.d(TAG, String.format("异步初始化%s耗时%dms", name, (System.currentTimeMillis() - asyncStartTimes.get(name))));
        asyncStartTimes.remove(name);
        AppMethodBeat.o(16176);
    }
}
