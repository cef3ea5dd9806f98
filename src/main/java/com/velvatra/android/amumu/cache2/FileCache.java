/*
 * Maps each key to one file in a directory made from a root, the cache name, the business and the
 * subspace. Writes and reads lock on the instance. prepare creates the directory before writing or
 * returning the path. Entries of one key can exist under several prefixes, and remove deletes
 * every one of them.
 */
package com.velvatra.android.amumu.cache2;

import android.content.Context;
import android.os.Environment;

import com.velvatra.environment.EnvironmentService;
import com.velvatra.permission.YppPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Describe: 文件缓存：一个 key 一个文件，放在 <根目录>/amumu/<业务线>/<子空间> 下
 */
public abstract class FileCache {

    private final File directory;

    public FileCache(int savePath, @CacheConfig.BusinessName String businessName, String subDir, boolean shareAllPackage) {
        // For example, root/NAME_AMUMU/live/room for business "live" and subDir "room".
        directory = new File(rootDir(savePath, shareAllPackage), CacheConst.NAME_AMUMU + File.separator + businessName + File.separator + subDir);
    }

    /**
     * 共享缓存放在外部存储的 bixin/amumu 下（需要存储权限），否则按 savePath 取应用自己的目录
     */
    private static File rootDir(int savePath, boolean shareAllPackage) {
        Context context = EnvironmentService.getInstance().getContext();
        // A shared cache needs both mounted external storage and storage permission. Without
        // either, shareAllPackage is ignored and savePath picks the directory.
        if (shareAllPackage && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && YppPermission.INSTANCE.hasStoragePermission()) {
            return new File(Environment.getExternalStorageDirectory(), CacheConst.DIR_BIXIN_AMUMU);
        }
        File root;
        if (savePath == CacheConfig.PATH_PRIVATE_FILES) {
            root = context.getFilesDir();
        } else if (savePath == CacheConfig.PATH_EXTERNAL_CACHE) {
            root = context.getExternalCacheDir();
        } else if (savePath == CacheConfig.PATH_EXTERNAL_FILES) {
            root = context.getExternalFilesDir(null);
        } else {
            root = context.getCacheDir();
        }
        // The external directories can be null when external storage is unavailable; the internal
        // cache directory is then used.
        return root != null ? root : context.getCacheDir();
    }

    /**
     * 缓存目录，没有时建好
     */
    public String getPath() {
        prepare();
        return directory.getPath();
    }

    public void prepare() {
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    protected void write(String key, byte[] value) {
        if (value == null) {
            return;
        }
        prepare();
        // Reads and writes on this instance run one at a time, so a read never sees a half-written
        // file from the same instance.
        synchronized (this) {
            // FileOutputStream replaces any existing content of the key's file.
            try (FileOutputStream out = new FileOutputStream(new File(directory, key))) {
                out.write(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 没有该 key 或读失败时返回 null
     */
    protected byte[] read(String key) {
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        synchronized (this) {
            try (FileInputStream in = new FileInputStream(file)) {
                // The buffer is sized from the file length, and the loop reads until it is full or
                // the stream ends. For example, a 20 KB file read in two chunks fills offsets 0 to
                // 20479.
                byte[] bytes = new byte[(int) file.length()];
                int off = 0;
                int len;
                while (off < bytes.length && (len = in.read(bytes, off, bytes.length - off)) > 0) {
                    off += len;
                }
                return bytes;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    protected void remove(String key) {
        // Deletes the bare key and every prefixed form, so an entry goes whichever put method
        // stored it. A missing file is skipped without error.
        for (String prefix : new String[]{"", CacheConst.PREFIX_BYTES, CacheConst.PREFIX_STRING, CacheConst.PREFIX_JSON_OBJECT,
                CacheConst.PREFIX_JSON_ARRAY, CacheConst.PREFIX_SERIALIZABLE}) {
            new File(directory, prefix + key).delete();
        }
    }

    protected void clear() {
        // Deletes only the direct entries; File.delete does not remove a non-empty subfolder.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
