/*
 * Measures how much disk space the cache code's folders and the app's storage use, and reports it
 * at most once per day. reportIfDue checks a timestamp kept through a CacheService and, when due,
 * queues two jobs on the shared ThreadPoolUtil pool: one sums the app's whole storage with
 * collectTotalStatistic, the other sums each configured business folder with
 * collectBusinessStatistic. Each job hands its byte totals to SorakaEventDelegate in kibibytes.
 * The collectors walk a fixed set of app and shared-storage folders, adding Utils.getDirectorySize
 * for each one that exists, and can also be called directly.
 */
package com.velvatra.android.amumu.cache2.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.bx.soraka.soraka.SorakaEventDelegate;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.amumu.cache2.CacheConfig;
import com.velvatra.android.amumu.cache2.CacheManager;
import com.velvatra.android.amumu.cache2.CacheService;
import com.velvatra.android.amumu.utils.ThreadPoolUtil;
import com.velvatra.android.amumu.utils.Utils;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.base.LogDevUtil;

import java.io.File;

public class StatisticTools {

    private static final String LOG_TAG = "amumu";

    private static final int BYTES_PER_KB = 1024;

    /**
     * Event name used for the whole-storage report.
     */
    public static final String TOTAL_SIZE_KEY = "totalSize";
    /**
     * Subfolder holding per-business data inside each storage root, and the label used for an
     * empty business name.
     */
    public static final String ROOT_DIR_NAME = "amumu";



    /**
     * Queues logPrefFiles on the shared pool so the folder listing runs off the calling thread.
     */
    private static void scheduleLogPrefFiles() {
        AppMethodBeat.i(36493);
        ThreadPoolUtil.getInstance().execute(() -> logPrefFiles());
        AppMethodBeat.o(36493);
    }

    /**
     * Builds the shared_prefs path from the app's data dir and logs each entry's name with
     * getDirectorySize divided by 1024.
     */
    private static void logPrefFiles() {
        AppMethodBeat.i(36517);
        Context context = EnvironmentService.getInstance().getContext();

        File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        if (prefsDir.exists() && prefsDir.isDirectory()) {
            for (File file : prefsDir.listFiles()) {

                LogDevUtil.verbose(LOG_TAG, "filename is  " + file.getName() + "  file size is " + Utils.getDirectorySize(file) / BYTES_PER_KB);
            }

        }
        AppMethodBeat.o(36517);
    }

    private static Context getContext(){
        AppMethodBeat.i(36495);
        Context context = EnvironmentService.getInstance().getContext();
        AppMethodBeat.o(36495);
        return context;
    }

    /**
     * Reports run only when at least DAY_IN_MILLIS (86,400,000 ms) have passed since the stored
     * time, which they then set to now. A missing key reads as 0, so the first call always
     * reports. Both reports are queued on the shared pool and are not awaited.
     */
    public static void reportIfDue() {
        AppMethodBeat.i(36498);
        CacheService cacheService = CacheManager.getInstance().getService(0, "AmumuCache");
        long lastReportTime = cacheService.getValue("amumu_last_report_time", 0L);
        long dueTime = DateUtils.DAY_IN_MILLIS;
        long currentTime = System.currentTimeMillis();
        // Example: a stored 1,000,000 and a current 86,500,000 give a span of 85,500,000, below
        // one day, so nothing is queued; a clock set back gives a negative span and also skips.
        long span = currentTime - lastReportTime;
        if (span >= dueTime) {
            // The new time is stored before the jobs are queued, so the day restarts now even if a
            // queued job later fails.
            cacheService.putValue("amumu_last_report_time", currentTime);
            scheduleTotalReport();
            scheduleBusinessReport();
        }
        AppMethodBeat.o(36498);

    }

    private static void scheduleBusinessReport() {
        AppMethodBeat.i(36499);
        ThreadPoolUtil.getInstance().execute(() -> reportBusinessSizes());
        AppMethodBeat.o(36499);
    }

    /**
     * Runs on one pool thread and measures the names one after another, sending an event for each
     * as soon as its folders are summed.
     */
    private static void reportBusinessSizes() {
        AppMethodBeat.i(36513);
        for (String businessName : CacheConfig.getBusinessNames()) {

            StatisticContentBean bean = collectBusinessStatistic(businessName);

            // Integer division truncates to whole kibibytes: 1,500 bytes are passed as 1, and
            // anything under 1,024 as 0.
            SorakaEventDelegate.INSTANCE.uploadCostEvent("amumu", businessName, bean.releaseFileSize / 1024L, null);
        }
        AppMethodBeat.o(36513);
    }

    private static void scheduleTotalReport() {
        AppMethodBeat.i(36502);
        ThreadPoolUtil.getInstance().execute(() -> reportTotalSize());
        AppMethodBeat.o(36502);
    }

    private static void reportTotalSize() {
        AppMethodBeat.i(36510);
        // The total is truncated to kibibytes in the same way as each business size.
        StatisticContentBean bean = collectTotalStatistic();

        // report
        SorakaEventDelegate.INSTANCE.uploadCostEvent("amumu", TOTAL_SIZE_KEY, bean.releaseFileSize / 1024L, null);
        AppMethodBeat.o(36510);
    }

    /**
     * Sums ROOT_DIR_NAME/businessName under five roots: internal files, internal cache, app
     * external files, app external cache and a fixed folder on shared storage. An empty name makes
     * the path ROOT_DIR_NAME/ itself, so the whole root folder is counted under the label
     * ROOT_DIR_NAME.
     */
    public static StatisticContentBean collectBusinessStatistic(String businessName) {
        AppMethodBeat.i(36505);

        StatisticContentBean bean = new StatisticContentBean();
        if (TextUtils.isEmpty(businessName)) {
            bean.businessName = ROOT_DIR_NAME;
        } else {
            bean.businessName = businessName;
        }

        // files目录
        String path = getContext().getFilesDir().getPath();
        File file = new File(path, ROOT_DIR_NAME + "/" + businessName);
        if (file.exists()) {
            bean.releaseFileSize += Utils.getDirectorySize(file);
        }

        // cache目录
        path = getContext().getCacheDir().getPath();
        file = new File(path, ROOT_DIR_NAME + "/" + businessName);
        if (file.exists()) {
            bean.releaseFileSize += Utils.getDirectorySize(file);
        }

        // External Storage
        if (getContext().getExternalFilesDir("") != null) {
            path = getContext().getExternalFilesDir("").getPath();
            file = new File(path, ROOT_DIR_NAME + "/" + businessName);
            if (file.exists()) {
                bean.releaseFileSize += Utils.getDirectorySize(file);
            }
        }
        if (getContext().getExternalCacheDir() != null) {
            path = getContext().getExternalCacheDir().getPath();
            file = new File(path, ROOT_DIR_NAME + "/" + businessName);
            if (file.exists()) {
                bean.releaseFileSize += Utils.getDirectorySize(file);
            }
        }

        // The shared-storage root is read only with storage permission and mounted or built-in
        // storage.
        if (Utils.isExternalStorageUsable()) {
            path = android.os.Environment.getExternalStorageDirectory().getPath() + java.io.File.separator + "bixin/amumu";
            file = new File(path, ROOT_DIR_NAME + "/" + businessName);
            if (file.exists()) {
                bean.releaseFileSize += Utils.getDirectorySize(file);
            }
        }


        LogDevUtil.verbose(LOG_TAG, "统计大小为 " + bean.toString());
        AppMethodBeat.o(36505);
        return bean;
    }

    /**
     * Measures the whole internal files and cache dirs, both app external dirs and two fixed
     * folders on shared storage; the per-business folders sit inside these roots, so their bytes
     * are part of this total too.
     */
    public static StatisticContentBean collectTotalStatistic() {
        AppMethodBeat.i(36508);
        StatisticContentBean bean = new StatisticContentBean();
        bean.businessName = "all";
        // files目录
        String path = getContext().getFilesDir().getPath();
        File file = new File(path);
        if (file.exists()) {
            bean.releaseFileSize += Utils.getDirectorySize(file);
        }

        // cache目录
        path = getContext().getCacheDir().getPath();
        file = new File(path);
        if (file.exists()) {
            bean.releaseFileSize += Utils.getDirectorySize(file);
        }

        // External Storage
        if (getContext().getExternalFilesDir("") != null) {
            path = getContext().getExternalFilesDir("").getPath();
            file = new File(path);
            if (file.exists()) {
                bean.releaseFileSize += Utils.getDirectorySize(file);
            }
        }
        if (getContext().getExternalCacheDir() != null) {
            path = getContext().getExternalCacheDir().getPath();
            file = new File(path);
            if (file.exists()) {
                bean.releaseFileSize += Utils.getDirectorySize(file);
            }
        }

        if (Utils.isExternalStorageUsable()) {
            path = android.os.Environment.getExternalStorageDirectory().getPath() + java.io.File.separator + "bixin/amumu";
            file = new File(path);
            if (file.exists()) {
                bean.releaseFileSize += Utils.getDirectorySize(file);
            }
            path = android.os.Environment.getExternalStorageDirectory().getPath() + java.io.File.separator + "com.yitantech.gaigai";
            file = new File(path);
            if (file.exists()) {
                bean.releaseFileSize += Utils.getDirectorySize(file);
            }
        }

        Log.v(LOG_TAG, "统计大小为 " + bean.toString());
        AppMethodBeat.o(36508);
        return bean;
    }

}
