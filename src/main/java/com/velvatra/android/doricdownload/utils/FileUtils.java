/*
 * Gives the downloader its cache directory and wraps file and asset operations. Text is read whole
 * into memory and decoded once. Directory listings always come back as mutable lists. Deletion
 * recurses through folders. MD5 digests are returned as lowercase hex.
 */
package com.velvatra.android.doricdownload.utils;

import android.content.Context;

import com.velvatra.android.amumu.cache2.CacheManager;
import com.velvatra.environment.EnvironmentService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File and asset helpers of the Doric downloader. Scripts are read as UTF-8; reads that fail give
 * null, listings that fail give an empty list.
 */
public class FileUtils {

    /**
     * The directory of downloaded scripts, one folder per component holding its version file.
     */
    public static String getDoricCachePath(Context context) {
        // The path comes from CacheManager each call, keyed in part by the current environment's
        // name. getPath creates the directory if it is missing.
        return CacheManager.getInstance().getService(0, "Doric", EnvironmentService.getInstance().getEnvName(), true).getPath();
    }

    public static List<String> getAssetNames(Context context, String path) {
        // AssetManager.list takes the folder without a trailing slash; for example, "scripts/"
        // becomes "scripts".
        String dir = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        try {
            String[] names = context.getAssets().list(dir);
            // A null or failed listing gives an empty ArrayList, which callers may modify.
            return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static String readAssetFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return readStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readStream(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8 * 1024];
        int len;
        // Bytes are gathered first and decoded once, so a multibyte UTF-8 character split across
        // two 8 KB reads still decodes correctly.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        return out.toString("UTF-8");
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Makes the parent folders and an empty file when none is there.
     */
    public static void createFile(File file) throws Exception {
        File parent = file.getParentFile();
        // A bare file name has no parent, so only the file itself is created.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            // If the parent could not be made, createNewFile throws, and the exception reaches the
            // caller.
            file.createNewFile();
        }
    }

    public static List<File> listFiles(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, so either yields an empty
        // list.
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    public static List<File> getSubFiles(String path) {
        return listFiles(new File(path));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete only removes an empty folder. A plain
        // file has no children and is deleted directly.
        for (File child : listFiles(file)) {
            deleteFile(child);
        }
        file.delete();
    }

    public static void deletePath(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    public static void deleteDir(String path) {
        deletePath(path);
    }

    public static String getStringMd5(String text) {
        try {
            // A null text throws inside the try, so the method returns null. Any result is 32 hex
            // characters.
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8 * 1024];
            int len;
            // The file is hashed in 8 KB chunks, so a large file is never held in memory at once.
            while ((len = in.read(buf)) > 0) {
                digest.update(buf, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask makes the byte unsigned and %02x pads it. For example, byte -1 becomes "ff"
            // and byte 10 becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
