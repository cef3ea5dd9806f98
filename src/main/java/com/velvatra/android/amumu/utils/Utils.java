/*
 * Static helpers for the cache code: a main-thread executor, cache and files paths, recursive
 * folder sizes, readable size strings and a check for usable shared storage. Size strings are
 * built in layers: formatPathSize turns a path into a File, formatFileSize picks the folder or
 * file branch, and both branches end in formatBytes, giving an empty string when nothing can be
 * measured.
 */
package com.velvatra.android.amumu.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.permission.YppPermission;

import java.util.Locale;
import java.util.concurrent.Executor;

public class Utils {

    /**
     * Runs each task later on the main thread by posting it to a Handler bound to the main Looper;
     * tasks run in the order posted, even when execute is called from the main thread.
     */
    public static final Executor MAIN_EXECUTOR;

    static {
        AppMethodBeat.i(36601);
        MAIN_EXECUTOR = new Executor() {

            /**
             * Handler(Looper.getMainLooper()) 实例化多次是否有问题,不清楚,没有问题的话,也可以使用一个类中的静态成员变量
             */
            private final Handler mainHandler;

            {
                AppMethodBeat.i(36553);
                mainHandler = new Handler(Looper.getMainLooper());
                AppMethodBeat.o(36553);
            }

            @Override
            public void execute(Runnable task) {
                AppMethodBeat.i(36557);
                mainHandler.post(task);
                AppMethodBeat.o(36557);
            }
        };
        AppMethodBeat.o(36601);
    }

    /**
     * Uses the app's external cache dir when shared storage is mounted or built in, otherwise the
     * internal cache dir.
     */
    public static String getDiskCachePath(Context context) {
        AppMethodBeat.i(36564);
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        AppMethodBeat.o(36564);
        return cachePath;
    }

    public static String getFilesDirPath(Context context) {
        AppMethodBeat.i(36566);
        String filePath = context.getFilesDir().getPath();
        AppMethodBeat.o(36566);
        return filePath;
    }

    /**
     * Recursively adds the length of every regular file below file; folders themselves add
     * nothing. A folder whose listFiles returns null counts as 0, and any exception stops the walk
     * and returns the sum so far.
     */
    public static long getFolderSize(java.io.File file) {
        AppMethodBeat.i(36568);
        long size = 0;
        try {
            java.io.File[] fileList = file.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(36568);
        return size;
    }


    /**
     * 格式转换
     */
    public static String formatMegabytes(long bytes) {
        AppMethodBeat.i(36571);
        // Example: 1,572,864 bytes gives 1,536 KB, so megaBytes is 1 and rest is 500 thousandths,
        // producing "1.500M".
        bytes = bytes / 1024;

        int megaBytes = (int) (bytes / 1024);
        // The KB left after whole MB are scaled to thousandths and truncated, so rest is 0 to 999
        // and %03d always gives three digits, e.g. 5 becomes "005".
        int rest = (int) (bytes % 1024 * 1000 / 1024);

        String path = megaBytes + "." + String.format(Locale.US, "%03d", rest) + "M";

        AppMethodBeat.o(36571);
        return path;
    }

    /**
     * A null or blank path gives null from toFile and so an empty string.
     */
    public static String formatPathSize(String pathName) {
        AppMethodBeat.i(36572);
        java.io.File file = toFile(pathName);
        String size = formatFileSize(file);
        AppMethodBeat.o(36572);
        return size;
    }

    public static String formatFileSize(java.io.File file) {
        AppMethodBeat.i(36575);
        if (file == null) {
            AppMethodBeat.o(36575);
            return "";
        }
        // A missing path is not a directory, so it takes the file branch, where getFileLength
        // returns -1 and the result is empty.
        if (file.isDirectory()) {
            String size = formatDirSize(file);
            AppMethodBeat.o(36575);
            return size;
        } else {
            String size = formatRegularFileSize(file);
            AppMethodBeat.o(36575);
            return size;
        }
    }

    private static String formatDirSize(java.io.File dir) {
        AppMethodBeat.i(36578);
        String formatSize = "";
        long directorySize = getDirectorySize(dir);
        // An empty folder, or one holding only empty files, returns an empty string rather than
        // "0.000B".
        if (directorySize == 0) {
            AppMethodBeat.o(36578);
            return formatSize;
        }
        formatSize = formatBytes(directorySize);

        AppMethodBeat.o(36578);
        return formatSize;
    }

    /**
     * Returns 0 for null, missing, non-directory or empty input, otherwise sums file lengths,
     * recursing into subfolders. Example: a folder with a 100-byte file and a subfolder holding a
     * 50-byte file gives 150.
     */
    public static long getDirectorySize(java.io.File dir) {
        AppMethodBeat.i(36581);
        if (!isExistingDir(dir)) {
            AppMethodBeat.o(36581);
            return 0;

        }
        java.io.File[] fileList = dir.listFiles();
        if (fileList == null || fileList.length == 0) {
            AppMethodBeat.o(36581);
            return 0;
        }
        long size = 0L;
        for (java.io.File file : fileList) {
            size += file.isDirectory() ? getDirectorySize(file) : file.length();
        }
        AppMethodBeat.o(36581);
        return size;
    }

    public static boolean isExistingDir(java.io.File file) {
        AppMethodBeat.i(36583);
        boolean existing = (file != null && file.exists() && file.isDirectory());
        AppMethodBeat.o(36583);
        return existing;
    }

    public static boolean isExistingFile(java.io.File file) {
        AppMethodBeat.i(36585);
        boolean existing = (file != null && file.exists() && file.isFile());
        AppMethodBeat.o(36585);
        return existing;
    }

    private static String formatRegularFileSize(java.io.File file) {
        AppMethodBeat.i(36586);
        long fileSize = getFileLength(file);
        String formatSize = "";
        if (fileSize == -1) {
            AppMethodBeat.o(36586);
            return formatSize;
        }
        formatSize = formatBytes(fileSize);
        AppMethodBeat.o(36586);
        return formatSize;
    }

    /**
     * -1 marks a path that is not an existing regular file, so it cannot be confused with a 0-byte
     * file.
     */
    private static long getFileLength(java.io.File file) {
        AppMethodBeat.i(36588);
        if (!isExistingFile(file)) {
            AppMethodBeat.o(36588);
            return -1;
        }
        long length = file.length();
        AppMethodBeat.o(36588);
        return length;
    }

    /**
     * Picks the largest binary unit the value reaches and prints three decimals in the default
     * locale, e.g. 1,536 gives "1.500KB" and 1,048,576 gives "1.000MB"; some locales print a comma
     * as the decimal mark. Negative input returns a fixed message instead of a size.
     */
    public static String formatBytes(long bytes) {
        AppMethodBeat.i(36590);
        if (bytes < 0) {
            AppMethodBeat.o(36590);
            return "shouldn\'t be less than zero!";
        } else if (bytes < 1024L) {
            String str = String.format(Locale.getDefault(), "%.3fB", (double) bytes);
            AppMethodBeat.o(36590);
            return str;
        } else if (bytes < 1024L * 1024L) {
            String str = String.format(Locale.getDefault(), "%.3fKB", (double) bytes / 1024);
            AppMethodBeat.o(36590);
            return str;
        } else if (bytes < 1024L * 1024L * 1024L) {
            String str = String
                    .format(Locale.getDefault(), "%.3fMB", (double) bytes / (1024 * 1024));
            AppMethodBeat.o(36590);
            return str;
        } else {
            String str = String.format(Locale.getDefault(), "%.3fGB",
                    (double) bytes / (1024 * 1024 * 1024));
            AppMethodBeat.o(36590);
            return str;
        }
    }

    public static java.io.File toFile(String pathName) {
        AppMethodBeat.i(36593);
        java.io.File file = (!isBlank(pathName)) ? new java.io.File(pathName) : null;
        AppMethodBeat.o(36593);
        return file;
    }

    /**
     * True for null, empty or all-whitespace text: "  " is blank, " a" is not.
     */
    private static boolean isBlank(String str) {
        AppMethodBeat.i(36596);
        if (str == null)         {
            AppMethodBeat.o(36596);
            return true;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i)))                 {
                AppMethodBeat.o(36596);
                return false;
            }
        }
        AppMethodBeat.o(36596);
        return true;
    }

    /**
     * Needs storage permission from YppPermission and either mounted shared storage or storage
     * that is not removable.
     */
    public static boolean isExternalStorageUsable() {
        AppMethodBeat.i(36599);
        boolean usable = YppPermission.INSTANCE.hasStoragePermission()
                && (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable());
        AppMethodBeat.o(36599);
        return usable;
    }
}
