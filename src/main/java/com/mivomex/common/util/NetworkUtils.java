/*
 * Checks connectivity against the CommonModule Application and reads device-wide totals from
 * TrafficStats; the three connection checks give the same answer.
 */
package com.mivomex.common.util;

import android.net.TrafficStats;

import com.velvatra.commonlib.utils.CommonModule;

/**
 * 网络工具：connectivity of the app's context and the device's traffic counters.
 */
public class NetworkUtils {

    public static boolean isConnected() {
        return com.velvatra.util.base.NetworkUtils.isConnected(CommonModule.getApplication());
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static long getTotalRxBytes() {
        // TrafficStats gives -1 when the counters are unsupported; the max turns that into 0.
        return Math.max(TrafficStats.getTotalRxBytes(), 0);
    }

    public static long getTotalTxBytes() {
        return Math.max(TrafficStats.getTotalTxBytes(), 0);
    }

    public static long getTotalRxKb() {
        // Integer division rounds down: 1500 bytes give 1 KB.
        return getTotalRxBytes() / 1024;
    }

    public static long getTotalTxKb() {
        return getTotalTxBytes() / 1024;
    }
}
