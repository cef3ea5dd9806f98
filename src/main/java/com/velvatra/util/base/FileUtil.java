/*
 * Null-tolerant path helpers. Deletion recurses through folders, and the other delete and exists
 * methods all lead to deleteFile or exists.
 */
package com.velvatra.util.base;

import java.io.File;

/**
 * File and folder helpers.
 */
public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True if the directory already exists or is created. False if a plain file sits at the
        // path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a folder with all it holds; true when nothing is left.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles is null for a plain file, so only folders recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children's results are ignored. The final delete fails if any child remains, so false
        // means something is left.
        return file.delete();
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteDir(String path) {
        // A null path returns false rather than true.
        return path != null && deleteFile(new File(path));
    }

    public static boolean deletePath(String path) {
        return deleteDir(path);
    }
}
