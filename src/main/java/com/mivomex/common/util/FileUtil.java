/*
 * Builds app storage paths, measures and formats sizes, and deletes files for the app. Each path
 * starts from the context that EnvironmentService returns: either its external cache dir, or a
 * package-named folder under external storage or the data dir. getOrCreateDir makes that folder
 * before returning its path. Sizes are summed from file lengths under a directory tree and turned
 * into strings in B, KB, MB or G, or in MB only. Deletion walks a tree depth first, so each
 * directory is empty before it is removed.
 */
package com.mivomex.common.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.velvatra.environment.EnvironmentService;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FileUtil {

    public static final String PATH_SEPARATOR = "/";
    public static final String UPDATE_DIR = "update";
    public static final String IMAGE_CACHE_DIR = "image-cache";
    public static final String LOG_DIR = "xxqLiveLog";

    private static final String UNKNOWN = "unknown";

    /**
     * Every path helper fetches the context through this call each time rather than caching it.
     */
    private static Context getAppContext() {
        return EnvironmentService.getInstance().getContext();
    }

    public static String getImageCacheDir() {
        return getAppContext().getExternalCacheDir() + File.separator + IMAGE_CACHE_DIR;
    }

    public static String getLogDir() {
        return getAppContext().getExternalCacheDir() + File.separator + LOG_DIR;
    }

    /**
     * Delegates to the two-decimal formatter, e.g. 1536 gives "1.50KB".
     */
    public static String formatFileSize(long size) {
        return formatFileSizeTwoDecimals(size);
    }

    public static long getPathSize(String path) {
        return getFileSize(new File(path));
    }

    /**
     * Sums the lengths of all files below a directory, recursing into subdirectories. A regular
     * file lists as null and counts 0, so only directory contents are measured. An exception
     * mid-walk returns the total gathered so far.
     */
    public static long getFileSize(File file) {
        if (file == null) {
            return 0;
        }

        long size = 0;
        try {
            File[] list = file.listFiles();
            if (list == null) {
                return 0;
            }
            for (File f : list) {
                size = size + (f.isDirectory() ? getFileSize(f) : f.length());
            }
        } catch (Exception ignored) {
        }

        return size;
    }

    /**
     * 两位小数的单位换算
     */
    private static String formatFileSizeTwoDecimals(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString;
        // Thresholds are strict, so exactly 1024 bytes prints "1024B" and exactly 1048576 prints
        // "1024.00KB"; the int constant 1073741824 does not overflow.
        if (size > 1024 * 1024 * 1024) {
            // The float cast avoids integer division, e.g. 3221225472 bytes gives 3.00 and then
            // "3.00G".
            fileSizeString = df.format(size / (float) 1024 / 1024 / 1024) + "G";
        } else if (size > 1024 * 1024) {
            fileSizeString = df.format(size / (float) 1024 / 1024) + "MB";
        } else if (size > 1024) {
            fileSizeString = df.format(size / (float) 1024) + "KB";
        } else {
            fileSizeString = size + "B";
        }
        return fileSizeString;
    }

    /**
     * Same bands as the two-decimal version with one digit, e.g. 1536 gives "1.5KB".
     */
    public static String formatFileSizeOneDecimal(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        String fileSizeString;
        if (size > 1024 * 1024 * 1024) {
            fileSizeString = df.format(size / (float) 1024 / 1024 / 1024) + "G";
        } else if (size > 1024 * 1024) {
            fileSizeString = df.format(size / (float) 1024 / 1024) + "MB";
        } else if (size > 1024) {
            fileSizeString = df.format(size / (float) 1024) + "KB";
        } else {
            fileSizeString = size + "B";
        }
        return fileSizeString;
    }
    
    /**
     * Always reports megabytes and truncates, e.g. 2090000 bytes is 1.993 and prints "1.9M" where
     * half-even rounding would give "2.0M".
     */
    public static String formatFileSizeMegaBytes(long size){
    	DecimalFormat df = new DecimalFormat("0.0");
    	df.setRoundingMode(RoundingMode.DOWN);
    	return df.format(size / (float) 1024 / 1024) + "M";
    }

    /**
     * Same truncated megabyte value with no unit appended.
     */
    public static String formatFileSizeMegaBytesNoUnit(long size){
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(size / (float) 1024 / 1024);
    }

    /**
     * A null or empty path counts as already deleted and returns true.
     */
    public static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        return deleteRecursively(new File(path));
    }

    /**
     * Returns true only if every delete attempted at and below target succeeded. Null, a missing
     * target, or something that is neither file nor directory returns true without deleting.
     */
    public static boolean deleteRecursively(File target) {
        if (target == null) {
            return true;
        }
        if (!target.exists()) {
            return true;
        }
        boolean result = true;
        if (target.isFile()) {
            result = result && target.delete();
        } else if (target.isDirectory()) {
            File[] childFiles = target.listFiles();
            if (childFiles != null && childFiles.length > 0) {
                for (File child : childFiles) {
                    // The recursive call comes first so every child is still attempted after an
                    // earlier failure; with result first, && would skip the rest.
                    result = deleteRecursively(child) && result;
                }
            }
            // The directory goes after its children because File.delete fails on a non-empty
            // directory.
            result = target.delete() && result;
        }
        return result;
    }

    public static String getUpdateDir() {
        return getOrCreateDir(UPDATE_DIR + "/");
    }

    /**
     * subPath is appended directly since getAppDataDir already ends in a separator, e.g. "update/"
     * gives "<root>/<package>/update/".
     */
    public static String getOrCreateDir(String subPath) {
        final String dirPath = getAppDataDir();

        ensureDirs(dirPath + subPath);

        return dirPath + subPath;
    }

    public static void ensureDirs(String... paths) {
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
        }
    }

    /**
     * With external storage mounted the root is "<external storage>/<package>/", otherwise "<data
     * dir>/data/<package>/".
     */
    public static String getAppDataDir() {
        String pkgName = getAppContext().getPackageName();

        String dirPath;
        if (isExternalStorageMounted()) {
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + pkgName + File.separator;
        } else {
            dirPath = Environment.getDataDirectory().getAbsolutePath()
                    + "/data/" + pkgName + File.separator;
        }

        return dirPath;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns defValue when the retriever yields null or an empty string for key.
     */
    private static String extractMetadataOrDefault(MediaMetadataRetriever retriever, int key, String defValue) {
        String metadata = retriever.extractMetadata(key);
        if (!TextUtils.isEmpty(metadata)) {
            return metadata;
        }
        return defValue;
    }
}
