/*
 * Finds Doric script versions in two places, bundled assets under "doric/" and a storage
 * directory, and keeps a name-to-record map in the "Doric" cache service under CACHE_KEY.
 * getAllCaches rebuilds that map from disk and stores it, saveCache adds or replaces one entry,
 * and getCache reads one entry back. The version-path lookups skip the map and list directories
 * directly, checking storage before assets. Each layout is name/version, and the first child
 * directory's name is taken as the version.
 */
package com.velvatra.android.doricdownload.utils;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.amumu.cache2.CacheManager;
import com.velvatra.android.doricdownload.repository.VersionPath;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.base.LogDevUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DoricCaheHelper {

    /**
     * This key is used by all three map methods, so changing it leaves earlier stored data
     * unreachable.
     */
    public static final String CACHE_KEY = "doricCompementCacheFileKey";

    /**
     * 获取内置和存储卡里面的所有Doric缓存
     */
    public static HashMap<String, ComponentCacheData> getAllCaches() {
        AppMethodBeat.i(32934);
        // The map is keyed by jsName. Storage entries are put after the asset ones and overwrite
        // them, so storage wins for a name found in both.
        HashMap<String, ComponentCacheData> components = new HashMap<>();
        // 内置
        List<String> internalCaches = FileUtils.getAssetNames(EnvironmentService.getInstance().getContext(), "doric/");
        if (internalCaches != null) {
            // Each asset directory name is a jsName, and its first child becomes the version:
            // doric/home/2.1 gives version "2.1" and cachePath "doric/home/2.1".
            for (int i = 0; i < internalCaches.size(); i++) {
                ComponentCacheData tmpData = new ComponentCacheData();
                String jsName = internalCaches.get(i);
                tmpData.jsName = jsName;
                tmpData.isInternal = true;

                List<String> subNames = FileUtils.getAssetNames(EnvironmentService.getInstance().getContext(), "doric/" + jsName);
                if (subNames != null && subNames.size() > 0) {
                    if (components.get(tmpData.jsName) == null) {
                        tmpData.version = subNames.get(0);
                        tmpData.cachePath = "doric/" + jsName + File.separator + tmpData.version;
                        components.put(tmpData.jsName, tmpData);
                        LogDevUtil.verbose("DoricDownloader", tmpData.toString());
                    }
                }
            }
        }
        // 存储卡
        String storagePath = FileUtils.getDoricCachePath(EnvironmentService.getInstance().getContext());
        LogDevUtil.verbose("DoricDownloader", "doricFirstPath is " + storagePath);
        List<File> caches = FileUtils.getSubFiles(storagePath);
        LogDevUtil.verbose("DoricDownloader", "cache size is " + caches.size());
        // Each storage subdirectory is a jsName. The first entry inside it becomes the version and
        // its full path the cachePath, and these records leave isInternal false.
        for (int i = 0; i < caches.size(); i++) {
            ComponentCacheData cacheData = new ComponentCacheData();

            String dirName = cacheData.jsName = caches.get(i).getName();
            // 该jsName下缓存的一组文件夹，仅盼望着只有一个文件夹下面有内容
            List<File> subCacheFiles = FileUtils.getSubFiles(storagePath + File.separator + dirName);
            LogDevUtil.verbose("DoricDownloader", "subCacheFiles size is " + subCacheFiles.size());
            if (subCacheFiles.size() > 0) {
                cacheData.version = subCacheFiles.get(0).getName();
                cacheData.cachePath = subCacheFiles.get(0).getPath();
                components.put(cacheData.jsName, cacheData);
                LogDevUtil.verbose("DoricDownloader", cacheData.toString());
            }

        }

        // Stores the rebuilt map under CACHE_KEY, and saveCache and getCache read and update this
        // map from then on.
        CacheManager.getInstance().getService(
                        0,
                        "Doric",
                        EnvironmentService.getInstance().getEnvName(),
                        true)
                .put(CACHE_KEY, components);
        AppMethodBeat.o(32934);
        return components;
    }

    /**
     * 更新本地缓存
     */
    public static void saveCache(String jsName, ComponentCacheData cacheData) {
        AppMethodBeat.i(32936);
        try {
            // Read-modify-write: it loads the whole map, changes one key and stores the map back,
            // so calls that change the map should not overlap.
            HashMap<String, ComponentCacheData> sp = CacheManager.getInstance().getService(
                    0,
                    "Doric",
                    EnvironmentService.getInstance().getEnvName(),
                    true).get(CACHE_KEY, HashMap.class);
            // If no map is stored yet, it starts empty, so the first save creates it with a single
            // entry.
            if (sp == null) {
                sp = new HashMap<>();
            }

            sp.put(jsName, cacheData);
            sp.put(jsName, cacheData);
            CacheManager.getInstance().getService(0, "Doric", EnvironmentService.getInstance().getEnvName()).put(CACHE_KEY, sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(32936);
    }

    /**
     * 根据jsName获取本地缓存
     */
    public static ComponentCacheData getCache(String jsName) {
        AppMethodBeat.i(32938);
        try {
            HashMap<String, ComponentCacheData> cacheData = CacheManager.getInstance().getService(
                    0,
                    "Doric",
                    EnvironmentService.getInstance().getEnvName(),
                    true).get(CACHE_KEY, HashMap.class);
            // No stored map returns null, the same value as an exception below, so callers cannot
            // tell the two apart.
            if (cacheData == null) {
                AppMethodBeat.o(32938);
                return null;
            }
            ComponentCacheData dt = cacheData.get(jsName);
            // 存储卡中的缓存会检查文件是否存在，但结果不影响返回值
            if (dt != null && !dt.isInternal) {
                if (FileUtils.isFileExists(dt.cachePath)) {
                    AppMethodBeat.o(32938);
                    return dt;
                }
            }
            AppMethodBeat.o(32938);
            return dt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(32938);
        return null;
    }


    /**
     * Does not use the stored map. It lists the cache service's directory/jsName and the asset
     * folder doric/jsName, and takes the first child of each as that source's version.
     */
    public static VersionPath getCachedVersionPath(String jsName) {
        AppMethodBeat.i(32940);
        String realFilePath = CacheManager.getInstance().getService(0, "Doric", EnvironmentService.getInstance().getEnvName(), true).getPath() + File.separator + jsName;
        List<File> cacheRes = FileUtils.listFiles(new File(realFilePath));
        String realVersion = "";
        if (cacheRes != null && cacheRes.size() > 0) {
            realVersion = cacheRes.get(0).getName();
        }

        List<String> fakes = FileUtils.getAssetNames(EnvironmentService.getInstance().getContext(), "doric/" + jsName);
        String fakeVersion = "";
        if (fakes != null && fakes.size() > 0) {
            fakeVersion = fakes.get(0);
        }

        VersionPath dt = new VersionPath();
        dt.jsName = jsName;
        // If neither source is found, the result keeps version "" and a null path, with
        // isCacheData false but jsName set, so callers should check version or path.
        if (!TextUtils.isEmpty(realVersion)) {
            // 外部文件存储优先
            dt.version = realVersion;
            dt.path = realFilePath + File.separator + dt.version;
            dt.isCacheData = true;
        } else if (!TextUtils.isEmpty(fakeVersion)) {
            dt.version = fakeVersion;
            dt.path = "doric/" + jsName + File.separator + dt.version;
            dt.isCacheData = false;
        }
        AppMethodBeat.o(32940);
        return dt;
    }

    /**
     * Does the same storage lookup against the "Games" cache service with no asset fallback.
     * Unlike getCachedVersionPath, jsName is set only when a version is found.
     */
    public static VersionPath getGamesVersionPath(String jsName) {
        AppMethodBeat.i(32941);
        String realFilePath = CacheManager.getInstance().getService(0, "Games").getPath() + File.separator + jsName;
        List<File> cacheRes = FileUtils.listFiles(new File(realFilePath));
        String realVersion = "";
        if (cacheRes != null && cacheRes.size() > 0) {
            realVersion = cacheRes.get(0).getName();
        }

        VersionPath dt = new VersionPath();
        if (!TextUtils.isEmpty(realVersion)) {
            dt.version = realVersion;
            dt.path = realFilePath + File.separator + dt.version;
            dt.jsName = jsName;
        }
        AppMethodBeat.o(32941);
        return dt;
    }
}
