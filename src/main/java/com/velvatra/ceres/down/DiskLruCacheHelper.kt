/*
 * Opens DiskLruCache instances and wraps lookups on them for the preload tasks, turning every
 * exception into a null or false result. Each cache has one value per entry, so an entry's data
 * lives in a file named after the key plus ".0" in the cache directory, and getCachedFile builds
 * that path directly. The helper keeps no state of its own; callers pass the cache they opened
 * into each method.
 */
package com.velvatra.ceres.down

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.disklrucache.DiskLruCache
import com.velvatra.environment.EnvironmentService
import java.io.File

class DiskLruCacheHelper {
    companion object {
        private const val CACHE_DIR_NAME = "ceres_download"
        /**
         * 500 * 1024 * 1024 = 524,288,000 bytes, used whenever the caller passes no size.
         */
        private const val MAX_CACHE_SIZE = 500L * 1024 * 1024

        // 缓存实例
        val instance: DiskLruCacheHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            DiskLruCacheHelper()
        }
    }

    // 获取缓存目录
    private fun getCacheDirectory(): File {
        AppMethodBeat.i(36462);
        var cacheDir = EnvironmentService.getInstance().context.cacheDir
        var cacheFolder = File(cacheDir , CACHE_DIR_NAME)
        AppMethodBeat.o(36462);
        return cacheFolder
    }

    // 打开缓存
    fun open(folderPath : String? = null, cacheSize: Long? = null): DiskLruCache? {
        AppMethodBeat.i(36464);
        var cache :DiskLruCache? = null
        var folder : File? = if (TextUtils.isEmpty(folderPath)) null else File(folderPath)
        try {
            cache = DiskLruCache.open(folder ?: getCacheDirectory(), 1, 1, cacheSize ?: MAX_CACHE_SIZE)
        } catch (e: Exception) {
        }
        AppMethodBeat.o(36464);
        return cache
    }

    // 判断是否有缓存
    fun isCached(diskLruCache : DiskLruCache, url : String): Boolean {
        AppMethodBeat.i(36466);
        var cached = false
        try {
            // get returns a snapshot only for a committed entry; use closes its open streams
            // straight away, since only its presence matters here.
            diskLruCache.get(url)?.use {
                cached = true
            }
        } catch (e: Exception) {
        }
        AppMethodBeat.o(36466);
        return cached
    }

    // 删除指定的缓存
    fun remove(diskLruCache : DiskLruCache, url : String): Boolean {
        AppMethodBeat.i(36468);
        var removed = false
        try {
            // remove returns false when the entry is missing or is currently being edited.
            removed = diskLruCache.remove(url)
        } catch (e: Exception) {
        }
        AppMethodBeat.o(36468);
        return removed
    }

    // 获取缓存文件
    fun getCachedFile(diskLruCache : DiskLruCache, url : String): File? {
        AppMethodBeat.i(36470);
        var file: File? = null
        try {
            diskLruCache.get(url)?.use {
                // The path is built from the key and slot index 0, and only while the snapshot is
                // open, so it exists only for a committed entry.
                file = buildCacheFile(diskLruCache.directory, url)
            }
        } catch (e: Exception) {
        } finally {
            try {
                // get appends a read record to the journal, and flushing writes it out.
                diskLruCache.flush()
            } catch (e: Exception) {
            }

        }
        AppMethodBeat.o(36470);
        return file
    }

    // 生成缓存文件对象
    private fun buildCacheFile(cacheDir : File, key : String): File {
        AppMethodBeat.i(36471);
        var cacheFile = File(cacheDir, "$key.0")
        AppMethodBeat.o(36471);
        return cacheFile
    }
}
