/*
 * A process-wide registry that hands out one CacheService for each combination of storage path,
 * business name and sub-directory. The shorter getService overloads fill in DEFAULT_SUBDIR and
 * shareAllPackage false, then call the four-argument form. That form logs an unknown business
 * name, may move an external path to a private one on old SDK versions, and then finds or creates
 * the service under a lock on the shared map.
 */
package com.velvatra.android.amumu.cache2;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.log.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 简易文件缓存管理
 */
public class CacheManager {

    public static final String TAG = "CacheManager";

    private volatile static CacheManager instance;

    private CacheManager() {

    }

    /**
     * Double-checked locking. volatile on instance makes a thread that skips the lock see a fully
     * built object.
     */
    public static CacheManager getInstance() {
        AppMethodBeat.i(35199);
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        AppMethodBeat.o(35199);
        return instance;
    }

    /**
     * Static and shared by all callers. Entries are added here but never removed, so each service
     * lives for the rest of the process.
     */
    private static Map<String, CacheService> cacheServices;

    static {
        AppMethodBeat.i(35209);
        cacheServices = new HashMap<>();
        AppMethodBeat.o(35209);
    }

    /**
     * 根据存储路径,业务线获取缓存实例; shareAllPackage默认为false
     *
     * @param savePath     存储路径
     * @param businessName 业务线
     */
    public CacheService getService(int savePath, String businessName) {
        AppMethodBeat.i(35201);
        CacheService cacheService = getService(savePath, businessName, CacheConst.DEFAULT_SUBDIR);
        AppMethodBeat.o(35201);
        return cacheService;
    }

    /**
     * 根据路径,业务线获取缓存实例; shareAllPackage默认为false
     *
     * @param savePath     存储路径
     * @param businessName 业务线
     * @param subDir       子缓存空间（同一业务线下增加不同key空间，确保不同key获取不冲突）
     */
    public CacheService getService(int savePath, String businessName, String subDir) {
        AppMethodBeat.i(35204);
        CacheService cacheService = getService(savePath, businessName, subDir, false);
        AppMethodBeat.o(35204);
        return cacheService;
    }

    /**
     * 根据路径,业务线获取缓存实例; 同一路径、业务线和子缓存空间复用同一实例
     *
     * @param savePath        存储路径
     * @param businessName    业务线
     * @param subDir          子缓存空间（同一业务线下增加不同key空间，确保不同key获取不冲突）
     * @param shareAllPackage 是否共享缓存空间
     */
    public CacheService getService(int savePath, String businessName, String subDir, boolean shareAllPackage) {
        AppMethodBeat.i(35207);
        // An unknown name is only logged; the service is still created and cached.
        if (!Arrays.asList(CacheConfig.getBusinessNames()).contains(businessName)) {
            LogUtil.e(TAG, "请输入合法的存储路径  " + businessName);
        }
        // Below API 21, an external path is kept only when storage is mounted and not removable.
        // Otherwise EXTERNAL_FILES becomes PRIVATE_FILES and EXTERNAL_CACHE becomes PRIVATE_CACHE,
        // and this happens before the key is built, so the cached entry uses the replaced path.
        if (Build.VERSION.SDK_INT < 21) {
            if (CacheConfig.PATH_EXTERNAL_FILES == savePath) {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || Environment.isExternalStorageRemovable()) {
                    savePath = CacheConfig.PATH_PRIVATE_FILES;
                }
            }
            if (CacheConfig.PATH_EXTERNAL_CACHE == savePath) {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || Environment.isExternalStorageRemovable()) {
                    savePath = CacheConfig.PATH_PRIVATE_CACHE;
                }
            }
        }
        // null or "" becomes "default", so getService(1, "Games", null) and getService(1, "Games")
        // return the same instance.
        subDir = TextUtils.isEmpty(subDir) ? CacheConst.DEFAULT_SUBDIR : subDir;
        // For example, 1, "Games" and "default" give the key "1Gamesdefault". shareAllPackage is
        // not part of the key, so a later call with a different flag gets the service created by
        // the first call.
        String key = savePath + businessName + subDir;
        CacheService cacheService;
        // The check and the insert happen under one lock, so two threads asking for the same key
        // both receive one instance.
        synchronized (cacheServices) {
            cacheService = cacheServices.get(key);
            if (cacheService == null) {
                cacheService = new CacheService(savePath, businessName, subDir, shareAllPackage);
                cacheServices.put(key, cacheService);
            }
        }
        AppMethodBeat.o(35207);
        return cacheService;
    }
}
