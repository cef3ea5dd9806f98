/*
 * Collects crash reports, saves them as files in the app's files directory and hands them to
 * CrashReporter for upload. init must run first, because every other method reads the static
 * application, reportData and strategy fields it sets. In sendCrash, a crash is checked by the
 * Strategy, turned into JSON by ReportDataFactory and written to a main file, with the full
 * content going to a .bak file. The main file is then read back and uploaded, and it is deleted
 * once the upload succeeds. Files left by earlier runs are resent by reportPendingCrashes, while
 * reportLogFile and parseTombstone convert xCrash tombstone files into the same report format.
 */
package com.elralix.crashreport;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.dianping.logan.Logan;
import com.elralix.crashcatch.utils.CatcherUtils;
import com.elralix.crashcatch.utils.FileUtils;
import com.elralix.crashreport.init.BaseCrashReportData;
import com.elralix.crashreport.recent.RecentActivityLinkedSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

public class CrashReportManager {
    public final static String TAG = CrashReportManager.class.getSimpleName();
    private static Strategy strategy;
    /**
     * Set once, by the first init call. Types 1 and 2 map to crashFile and jniCrashFile, and types
     * 3 and 4 map to their backup files.
     */
    public static File crashFile;
    public static File jniCrashFile;
    public static File crashBackupFile;
    public static File jniCrashBackupFile;
    /**
     * Holds the modification time of the out_of_memory marker only while init runs, and is reset
     * to 0 afterwards.
     */
    public static long outOfMemoryTime;
    private static Application application;
    private static BaseCrashReportData reportData;
    /**
     * Assigned only by the overload that takes a URL, after it delegates to the Strategy overload.
     */
    public static String LiveCrashLogUrl;

    public static void init(Application application, BaseCrashReportData reportData
            , String reportUrl) {
        AppMethodBeat.i(27438);
        // Uses DefaultStrategy, so callers of this overload can't supply their own Strategy.
        init(application, reportData, new DefaultStrategy());
        LiveCrashLogUrl = reportUrl;
        AppMethodBeat.o(27438);
    }

    public static void init(Application application, BaseCrashReportData reportData
            , Strategy strategy) {
        AppMethodBeat.i(27439);
        CrashReportManager.application = application;
        CrashReportManager.reportData = reportData;
        CrashReportManager.strategy = strategy;
        // The file paths are fixed only once. Calling init again replaces the application, data
        // and strategy but keeps the paths, and it does not check the out_of_memory marker again.
        if (crashFile == null) {
            crashFile = new File(application.getFilesDir(), "crash_report");
            crashBackupFile = new File(application.getFilesDir(), "crash_report.bak");
            // The marker sits next to crash_report in the files directory. It is deleted once
            // seen, so each marker is reported at most once.
            File outOfMemory = new File(crashFile.getParent(), "out_of_memory");
            if (outOfMemory.exists()) {
                outOfMemoryTime = outOfMemory.lastModified();
                //noinspection ResultOfMethodCallIgnored
                outOfMemory.delete();
            }
            // In debug builds, a toast appears only if the marker was modified less than 10
            // seconds before now. Example: a marker modified 3000 ms ago gives 3000 < 10000, so
            // the toast is shown.
            if (outOfMemoryTime + 10000 > System.currentTimeMillis() && reportData.isDebug()) {
                Toast.makeText(application, "内存不足", Toast.LENGTH_LONG).show();
            }
            outOfMemoryTime = 0;
        }
        if (jniCrashFile == null) {
            jniCrashFile = new File(application.getFilesDir(), "jni_crash_report");
            jniCrashBackupFile = new File(application.getFilesDir(), "jni_crash_report.bak");
        }
        AppMethodBeat.o(27439);
    }

    /**
     * 查询是否有崩溃信息文件
     *
     * @param type 1: Java crash, 2: JNI crash
     * @return true if have crash report
     */
    public static boolean hasReportFile(int type) {
        AppMethodBeat.i(27441);
        // Type 3 reports have no local file, so true is returned unconditionally. That is how
        // sendCrash still reaches the upload step for type 3.
        if (type == 1) {
            boolean result = crashFile != null && crashFile.exists();
            AppMethodBeat.o(27441);
            return result;
        } else if (type == 2) {
            boolean result = jniCrashFile != null && jniCrashFile.exists();
            AppMethodBeat.o(27441);
            return result;
        } else if (type == 3) {
            AppMethodBeat.o(27441);
            return true;
        } else {
            AppMethodBeat.o(27441);
            return false;
        }
    }

    /**
     * 读取报告
     *
     * @param type 1: Java crash, 2: JNI crash, 3/4: their backup files
     * @return null if crash report is too large
     */
    public static String readReportFile(int type) {
        AppMethodBeat.i(27443);
        String report = null;
        File file = null;
        if (type == 1) {
            file = crashFile;
        } else if (type == 2) {
            file = jniCrashFile;
        } else if (type == 3) {
            file = crashBackupFile;
        } else if (type == 4) {
            file = jniCrashBackupFile;
        }
        // An unknown type leaves file null, so the result is null, the same as for a missing file
        // or an IOException.
        if (file != null && file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                // Files over 64000 bytes are not read. The finally block still runs on this
                // return, so the stream is closed.
                if (is.available() > 64000) {
                    AppMethodBeat.o(27443);
                    return null;
                }
                byte[] bytes = new byte[is.available()];
                //noinspection ResultOfMethodCallIgnored
                is.read(bytes);
                // Decoded with the platform default charset.
                report = new String(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        AppMethodBeat.o(27443);
        return report;
    }

    /**
     * 删除报告
     *
     * @param type 1: Java crash, 2: JNI crash
     */
    public static boolean deleteReportFile(int type) {
        AppMethodBeat.i(27444);
        if (type == 1) {
            if (crashFile == null) {
                AppMethodBeat.o(27444);
                return false;
            }
            boolean result = crashFile.delete();
            AppMethodBeat.o(27444);
            return result;
        } else if (type == 2) {
            if (jniCrashFile == null) {
                AppMethodBeat.o(27444);
                return false;
            }
            boolean result = jniCrashFile.delete();
            AppMethodBeat.o(27444);
            return result;
        } else {
            AppMethodBeat.o(27444);
            return false;
        }
    }

    /**
     * 取第一行,无换行时最多取前100个字符
     */
    public static String truncateStack(String stack) {
        AppMethodBeat.i(27446);
        int lastIndex = 100;
        if (stack.indexOf('\n') != -1) {
            lastIndex = stack.indexOf('\n');
        } else if (lastIndex >= stack.length()) {
            lastIndex = stack.length();
        }
        String result = stack.substring(0, lastIndex);
        AppMethodBeat.o(27446);
        return result;
    }

    /**
     * 发送or保存报告
     *
     * @param type 1: Java crash, 2: JNI crash, 3: sent directly without a local file
     */
    public static void sendCrash(final int type, final String crashStack, final String title
            , RecentActivityLinkedSize<String> activityLifecycle) {
        AppMethodBeat.i(27448);
        Log.i(TAG, "sendCrash=" + crashStack);
        // A crash is dropped unless the strategy both enables its type and agrees to report it for
        // the current debug flag.
        if (strategy.isEnabled(type) && strategy.shouldReport(type, reportData.isDebug(), application)) {
            final String uuid = UUID.randomUUID().toString();
            String briefStack = truncateStack(crashStack);
            try {
                String processName = CatcherUtils.getProcessName(application);
                JSONObject json = ReportDataFactory.buildReportJson(type, reportData, title, briefStack, processName);
                // The same UUID goes into the JSON and into the log below, so an uploaded report
                // can be matched to this log line.
                ReportDataFactory.putUuid(json, uuid);
                String content = ReportDataFactory.buildCrashContent(reportData, json, crashStack, activityLifecycle);
                // For types 1 and 2, this must run before hasReportFile, which checks for the file
                // it writes.
                saveReport(type, json, content);
                Log.i(TAG, "CrashUUID=" + uuid);
                if (hasReportFile(type)) {
                    Log.i(TAG, "CrashMsg125" + uuid);
                    // Types 1 and 2 upload what saveReport wrote to the main file, and can upload
                    // null if that file exceeds the size limit. Type 3 sends the JSON directly.
                    final String reportContent = type == 3 ? json.toString() : readReportFile(type);
                    CrashReporter.ReportInterface reportCallback = null;
                    // Type 3 gets no callback because it has no file to delete.
                    if (type != 3) {
                        reportCallback = new CrashReporter.ReportInterface() {
                            @Override
                            public void onReportSuccess() {
                                AppMethodBeat.i(27425);
                                deleteReportFile(type);
                                AppMethodBeat.o(27425);
                            }
                        };
                    }
                    CrashReporter.reportInThread(type, reportContent, reportCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(27448);
    }

    private static boolean hasLongFilesDirPath() {
        AppMethodBeat.i(27449);
        File dir = application.getFilesDir();
        // True only when the files directory path is longer than 60 characters. Requires init to
        // have set application.
        if (dir != null
                && !TextUtils.isEmpty(dir.getPath())
                && dir.getPath().length() > 60) {
            AppMethodBeat.o(27449);
            return true;
        }
        AppMethodBeat.o(27449);
        return false;
    }

    private static void saveReport(int type, JSONObject jsonObject, String content) {
        AppMethodBeat.i(27450);
        // The main file gets the JSON and the backup gets the full content. Other types write
        // nothing.
        if (type == 1 || type == 2) {
            File reportFile = null;
            File reportBackupFile = null;
            if (type == 1) {
                reportFile = crashFile;
                reportBackupFile = crashBackupFile;
            } else if (type == 2) {
                reportFile = jniCrashFile;
                reportBackupFile = jniCrashBackupFile;
            }
            FileUtils.printToFile(reportFile, jsonObject.toString());
            FileUtils.printToFile(reportBackupFile, content);
        }
        AppMethodBeat.o(27450);
    }

    /**
     * Resends reports left by earlier runs, checking only isEnabled and not shouldReport. A type
     * whose file is missing or too large is still handed to the reporter, with null content.
     */
    public static void reportPendingCrashes() {
        AppMethodBeat.i(27451);
        if (strategy.isEnabled(1)) {
            CrashReporter.reportInThread(1, readReportFile(1), new CrashReporter.ReportInterface() {
                @Override
                public void onReportSuccess() {
                    AppMethodBeat.i(27429);
                    deleteReportFile(1);
                    AppMethodBeat.o(27429);
                }
            });
        }
        if (strategy.isEnabled(2)) {
            CrashReporter.reportInThread(2, readReportFile(2), new CrashReporter.ReportInterface() {
                @Override
                public void onReportSuccess() {
                    AppMethodBeat.i(27432);
                    deleteReportFile(2);
                    AppMethodBeat.o(27432);
                }
            });
        }
        AppMethodBeat.o(27451);
    }

    public static void reportLogFile(final String path, final String cpuAbi, boolean isTextFile) {
        AppMethodBeat.i(27453);
        String data;
        // Text files are sent as they are. Other files are parsed as tombstones, with cpuAbi
        // passed through as the parser's verboseMsg argument.
        if (isTextFile) {
            data = FileUtils.readTextFromPath(path);
        } else {
            data = parseTombstone(path, cpuAbi);
        }
        // Also covers a null result from parseTombstone, so the file is kept when the strategy
        // declines it or parsing fails.
        if (TextUtils.isEmpty(data)) {
            Logan.w("日志内容为空!", 5);
            AppMethodBeat.o(27453);
            return;
        } else {
            final String finalData = data;
            CrashReporter.reportAsync(finalData, new CrashReporter.ReportInterface() {
                @Override
                public void onReportSuccess() {
                    AppMethodBeat.i(27434);
                    Log.i(TAG, "删除本地日志文件");
                    // The tombstone is deleted only after a successful upload, so a failed upload
                    // leaves it for a later attempt.
                    TombstoneManager.deleteTombstone(path);
                    AppMethodBeat.o(27434);
                }
            });
        }
        AppMethodBeat.o(27453);
    }

    public static String parseTombstone(String path, String verboseMsg) {
        AppMethodBeat.i(27456);
        try {
            Map<String, String> result = TombstoneParser.parse(path, verboseMsg);
            String data = null;
            // Defaults to the Java crash type. A crash type not listed below keeps type 1 with an
            // empty brief stack and a null stack trace.
            int reportType = 1;
            String crashType = result.get("Crash type");
            String processName = CatcherUtils.getProcessName(application);
            String thName = null;
            String briefStack = "";
            String stackTrace = null;
            if ("java".equals(crashType)) {
                thName = result.get("tname");
                if (!TextUtils.isEmpty(thName)) {
                    thName = thName.trim();
                }
                stackTrace = result.get("java stacktrace");
                if (!TextUtils.isEmpty(stackTrace)) {
                    briefStack = CrashReportManager.truncateStack(stackTrace);
                }
            } else if ("anr".equals(crashType)) {
                // ANR reports use the other threads section as their stack, with a fixed summary.
                reportType = 3;
                stackTrace = result.get("other threads");
                briefStack = "ANR";
            } else if ("native".equals(crashType)) {
                reportType = 2;
                // For native crashes, the whole tombstone file becomes the stack trace.
                stackTrace = FileUtils.readTextFromPath(path);
                briefStack = "JNI Crash";
            }
            if (strategy.shouldReport(reportType, reportData.isDebug(), application)) {
                Map<String, String> report = ReportDataFactory.buildReportMap(reportData, ReportDataFactory.typeName(reportType)
                        , thName, briefStack, processName);
                ReportDataFactory.appendCrashContent(report, stackTrace, reportData
                        , YppCrashReportManager.getInstance().getRecentActivities());
                data = new JSONObject(report).toString();
                // Overwrites the tombstone with the JSON report, so the file at the path then
                // holds what is uploaded.
                FileUtils.saveToPath(path, data);
            }
            AppMethodBeat.o(27456);
            // Null when the strategy declines to report this type.
            return data;
        } catch (Exception e) {
            // Any exception, including a parse failure or a missing crash type entry, gives null
            // instead of propagating.
            Logan.w("数据组装过程异常!", 5);
            AppMethodBeat.o(27456);
            return null;
        }
    }
}
