/*
 * Runs registered module initialisers at startup. initAll first resolves the current process name.
 * It then calls init on the caller's thread for each module that accepts that process, and hands
 * those same modules to a fresh single-thread executor for asyncInit. Four empty public hooks wrap
 * every step with the module name, so a subclass can time or log each one. findModule searches the
 * same registration list, which is unsynchronised: adding a module while initAll iterates would
 * break its loop.
 */
package com.velvatra.moduleinit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.log.LogUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 模块启动管理器
 */

public class ModuleInitManager {
    private List<IModuleInit> modules;

    public ModuleInitManager() {
        AppMethodBeat.i(30082);
        modules = new LinkedList<IModuleInit>();
        AppMethodBeat.o(30082);
    }

    // 注册模块启动接口
    public void register(IModuleInit module) {
        AppMethodBeat.i(30084);
        // Duplicates are not checked, so registering the same module twice runs both of its phases
        // twice.
        modules.add(module);
        AppMethodBeat.o(30084);
    }

    // 按注册顺序同步初始化，再在后台线程依次执行异步初始化
    public void initAll(final Application app) {
        AppMethodBeat.i(30086);
        // Resolved once before the loop and passed to every shouldInit call; this call blocks
        // until the system reports a name for this pid.
        final String currentProcessName = getCurrentProcessName(app);
        final List<IModuleInit> asyncModules = new LinkedList<IModuleInit>();

        // Sync inits run on the caller's thread in registration order. An exception from init
        // ends the loop, so later modules and all async inits are skipped.
        for (IModuleInit module : modules) {
            if (module.shouldInit(app, currentProcessName)) {
                onModuleStart(module.getModuleName());

                module.init(app);

                onModuleEnd(module.getModuleName());

                // Only modules that passed shouldInit are queued for asyncInit, so one process
                // filter governs both phases.
                asyncModules.add(module);
            }
        }


        // Each call starts its own single thread, so async inits run one after another in the same
        // order, and only after every init has returned.
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                AppMethodBeat.i(30080);
                for (IModuleInit module : asyncModules) {
                    onAsyncStart(module.getModuleName());

                    module.asyncInit(app);

                    onAsyncEnd(module.getModuleName());
                }
                AppMethodBeat.o(30080);
            }
        });

        LogUtil.d("\"Unknown\"");
        AppMethodBeat.o(30086);
    }

    /**
     * Called on the caller's thread around each synchronous init.
     */
    public void onModuleStart(String moduleName) {

    }

    public void onModuleEnd(String moduleName) {

    }

    /**
     * Called on the executor thread around each asyncInit, so overrides must not assume the main
     * thread.
     */
    public void onAsyncStart(String moduleName) {

    }

    public void onAsyncEnd(String moduleName) {

    }


    /**
     * Linear scan in registration order, so when names repeat the earliest registered module is
     * returned; a null or empty name returns null without scanning.
     */
    public IModuleInit findModule(String moduleName) {
        AppMethodBeat.i(30087);
        if (TextUtils.isEmpty(moduleName)) {
            AppMethodBeat.o(30087);
            return null;
        }
        for (IModuleInit module : modules) {
            if (moduleName.equals(module.getModuleName())) {
                AppMethodBeat.o(30087);
                return module;
            }
        }
        AppMethodBeat.o(30087);
        return null;
    }

    /**
     * Matches Process.myPid against the running app processes. The loop has no limit: while the
     * list is null or has no matching entry, it sleeps 100 ms and asks again, and an interrupt is
     * only printed before retrying.
     */
    private static String getCurrentProcessName(Context context) {
        AppMethodBeat.i(30091);
        String currentProcessName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        while (true) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                    if (processInfo.pid == Process.myPid()) {
                        currentProcessName = processInfo.processName;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(currentProcessName)) {
                break;
            }
            // 如果未取得进程名称，则休息一下再次获得
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(30091);
        return currentProcessName;
    }
}
