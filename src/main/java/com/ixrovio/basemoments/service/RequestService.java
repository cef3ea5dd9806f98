/*
 * Runs background refresh tasks chosen by a mode code. start queues a task on a single worker
 * thread, and the task dispatches on the static mode. MODE_AUTO_PLAY recomputes whether video
 * autoplay is enabled from the saved preference and the current connectivity. MODE_NETWORK_STORE
 * stores the current network type.
 */
package com.ixrovio.basemoments.service;

import android.content.Context;

import com.ixrovio.network.NetWorkStore;
import com.ixrovio.userinfo.bean.VideoAutoInfo;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.mivomex.common.Config;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.base.NetworkUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class RequestService {

    public static final int MODE_AUTO_PLAY = 4;
    public static final int MODE_NETWORK_STORE = 5;



    private static int mode;

    /**
     * One core thread means queued tasks run one after another in submission order, so writes to
     * mode never overlap.
     */
    private static final Executor EXECUTOR = new ScheduledThreadPoolExecutor(1,Executors.defaultThreadFactory());


    /**
     * mode is static and set on the worker thread just before each task runs, so every call runs
     * its own mode.
     */
    public static void start(Context context,int mode) {
        final int requestedMode = mode;
        // Each call runs its task on one shared single-thread executor, off the caller thread.
        EXECUTOR.execute(() -> {
            RequestService.mode = requestedMode;
            dispatchTask();
        });
    }

    private static void dispatchTask() {
        switch (mode) {
            case MODE_AUTO_PLAY:
                updateAutoPlayConfig();
                break;
            case MODE_NETWORK_STORE:
                updateNetworkStore();
                break;
            // Unknown mode codes are ignored silently.
            default:
                break;
        }
    }

    private static void updateAutoPlayConfig() {
        Context context = EnvironmentService.getInstance().getContext();
        VideoAutoInfo videoAutoInfo = GeneralPreference.getInstance().getVideoAutoInfo();

        // With no saved autoplay preference, autoplay is disabled.
        if (null == videoAutoInfo) {
            Config.setEnabled(false);
            return;
        }

        // Status 1 enables autoplay on any connection, status 2 only on a connected Wi-Fi link,
        // and any other value disables it.
        if (1 == videoAutoInfo.getAutoPlayStatus()) {
            Config.setEnabled(NetworkUtils.isConnected(context));
        } else if (2 == videoAutoInfo.getAutoPlayStatus()) {
            Config.setEnabled(NetworkUtils.isConnected(context) && NetworkUtils.isWifi(context));
        } else {
            Config.setEnabled(false);
        }
    }

    private static void updateNetworkStore() {
        Context context = EnvironmentService.getInstance().getContext();
        // The network type is read at task run time, not when start was called.
        NetWorkStore.setNetworkType(NetworkUtils.getNetworkType(context));
    }
}
