/*
 * Downloads one URL into a DiskLruCache entry keyed by the MD5 of the URL, as a Runnable for a
 * worker thread, and reports the result through onLoadSuccess or onLoadFailed, which are posted to
 * CeresPreloadService's main handler. run returns early on an empty URL, a cache that cannot be
 * opened, or an entry that is already cached. Otherwise it takes a per-URL write lock, streams the
 * HTTP body into the entry, commits it, checks the file against the expected md5 when one is
 * given, and releases the lock before it notifies. The lock map in the companion is shared by all
 * tasks, so two tasks for the same URL never write its entry at the same time.
 */
package com.velvatra.ceres.down

import android.text.TextUtils
import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.disklrucache.DiskLruCache
import com.velvatra.demeter.YppDemeter
import okhttp3.Request
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * A null or empty md5 skips verification, a null or empty folderName uses the helper's default
 * directory, and a null cacheSize uses its default limit; subclasses override the two callbacks to
 * receive the result.
 */
open class CeresPreloadTask(private var url: String, private var md5 : String?, private var folderName : String?
                       , private var cacheSize : Long?): Runnable {

    init{
        AppMethodBeat.i(36452);
        AppMethodBeat.o(36452);
    }

    companion object {
        private val TAG: String = CeresPreloadService::class.java.simpleName

        // URL锁映射
        private val lockMap = HashMap<String, ReadWriteLockWrapper>()
        /**
         * Guards lockMap and every wrapper's refCount; the write lock itself is taken outside this
         * monitor, so a task waiting on one URL does not block lookups for other URLs.
         */
        private val lockMapLock = Any()
    }

    /**
     * The same URL always yields the same key, so run, isCached, getCachedFile and remove all
     * address one entry through this value.
     */
    fun getUrlMd5(): String {
        AppMethodBeat.i(36443);
        var urlMd5 = CeresFileUtils.md5String(url)
        AppMethodBeat.o(36443);
        return urlMd5
    }

    open fun onLoadSuccess(sourceUrl: String?, file: File?) {
        AppMethodBeat.i(36445);
        Log.i(TAG, url + " load success " + file?.name)
        AppMethodBeat.o(36445);
    }

    open fun onLoadFailed(sourceUrl: String?, e: Exception?) {
        AppMethodBeat.i(36446);
        if (e != null) {
            e.printStackTrace()
        }
        Log.e(TAG, e.toString())
        AppMethodBeat.o(36446);
    }

    /**
     * Posts instead of calling directly, so the callbacks run on the handler's thread and never on
     * the downloading worker.
     */
    private fun notifySuccess(file: File?) {
        AppMethodBeat.i(36447);
        CeresPreloadService.instance.mainHandler.post(Runnable {
            AppMethodBeat.i(36439);
            this@CeresPreloadTask.onLoadSuccess(this@CeresPreloadTask.url, file)
            AppMethodBeat.o(36439);
        })
        AppMethodBeat.o(36447);
    }

    private fun notifyFailure(e: Exception) {
        AppMethodBeat.i(36448);
        CeresPreloadService.instance.mainHandler.post(Runnable {
            AppMethodBeat.i(36438);
            this@CeresPreloadTask.onLoadFailed(this@CeresPreloadTask.url, e)
            AppMethodBeat.o(36438);
        })
        AppMethodBeat.o(36448);
    }

    public override fun run() {
        AppMethodBeat.i(36449);
        if (TextUtils.isEmpty(this.url)) {
            notifyFailure(Exception("下载资源链接为null"))
            AppMethodBeat.o(36449);
            return
        }
        // Null here means DiskLruCache.open threw, since the helper swallows the exception.
        var cache :DiskLruCache? = DiskLruCacheHelper.instance.open(folderName, cacheSize)
        if (cache == null) {
            notifyFailure(Exception("创建缓存文件夹失败"))
            AppMethodBeat.o(36449);
            return
        }
        val urlMd5 = getUrlMd5()
        // This fast path takes no lock and makes no request.
        if (DiskLruCacheHelper.instance.isCached(cache, urlMd5)) {
            Log.d(TAG, url + " 已存在，跳过下载")
            val cachedFile = DiskLruCacheHelper.instance.getCachedFile(cache, urlMd5)
             if (cachedFile != null && cachedFile.exists()) notifySuccess(DiskLruCacheHelper.instance.getCachedFile(cache, urlMd5))
             else notifyFailure(Exception("获取缓存文件失败"))
            AppMethodBeat.o(36449);
            return
        }

        var editor : DiskLruCache.Editor? = null
        var inputStream : BufferedInputStream? = null
        var outputStream : BufferedOutputStream? = null
        // set once the lock has been released after the written file was fetched
        var lockReleased = false
        // Every exit after this point must release the lock exactly once: the non-200 return, the
        // catch block, or the success branch in finally.
        acquireLock(url)
        try {
            var request = Request.Builder().url(url).build()
            var response = CeresPreloadService.instance.okHttpClient.newCall(request).execute()
            var body = response.body()
            // Any code other than 200, such as 206 or 304, counts as a failure; the body is closed
            // to free the connection, and no editor exists yet, so nothing needs aborting.
            if (body == null || response.code() != 200) {
                body?.close()
                releaseLock(url)
                notifyFailure(Exception("$url 下载失败"))
                AppMethodBeat.o(36449);
                return
            }
            editor = cache.edit(urlMd5)
            inputStream = BufferedInputStream(body.byteStream(), 8192)
            // Index 0 is the only value slot, because the helper opens every cache with one value
            // per entry.
            outputStream = BufferedOutputStream(editor.newOutputStream(0), 8192)
            var buffer: Int
            // Copies one byte at a time; the 8192-byte buffers on both sides keep this from
            // turning into a stream call per byte.
            while ((inputStream.read().also { buffer = it }) !== -1) {
                outputStream.write(buffer)
            }
            editor.commit()
        } catch (e: Exception) {
            e.printStackTrace()

            try {
                outputStream?.close()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }
            // Nulling outputStream is what makes finally skip the success branch; without it, the
            // lock would be released twice and both callbacks would be posted.
            outputStream = null
            try {
                editor?.abort()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }
            releaseLock(url)
            notifyFailure(e)
        } finally {
            try {
                inputStream?.close()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }

            // Only reached once the entry was written and committed. The MD5 check and removal happen
            // while the lock is still held, so a waiting task never sees an entry that failed the
            // check.
            if (outputStream != null) {
                try {
                    outputStream?.close()
                    val downloadedFile = DiskLruCacheHelper.instance.getCachedFile(cache, urlMd5)
                    // Example: md5 = null gives checkMd5 false, localMd5 null and md5Invalid
                    // false, so the task reports success without hashing the file.
                    val checkMd5 = !TextUtils.isEmpty(md5)
                    val localMd5 = if (checkMd5) CeresFileUtils.md5File(downloadedFile) else null
                    val md5Invalid = checkMd5 && localMd5 != md5
                    if (md5Invalid) {
                        DiskLruCacheHelper.instance.remove(cache, urlMd5)
                    }
                    releaseLock(url)
                    lockReleased = true
                    // Reporting and notifying happen after the lock is released, so neither of
                    // them holds up a task waiting on the same URL.
                    if (md5Invalid) {
                        YppDemeter.submit(YppDemeter.newBuilder("特效MD5校验失败").bizId("Chatroom").subBizId("Chatroom_gift_MD5_invalid").content("$url;md5=$md5;local=$localMd5"))
                        notifyFailure(Exception("$url MD5校验失败"))
                    } else {
                        notifySuccess(downloadedFile)
                    }
                } catch (e: Exception) {
                    // The failure can come before or after the release above; the flag stops a
                    // second unlock, which would throw because this thread no longer holds the
                    // write lock.
                    if (!lockReleased) {
                        releaseLock(url)
                    }
                    notifyFailure(Exception("文件获取失败"))
                    e.printStackTrace()
                }
            }

            try {
                // Runs on every path that reaches finally, success or failure, so the cache
                // journal is written out after each attempt.
                cache.flush()
            } catch (ioe: IOException) {
                ioe.printStackTrace()
            }

        }
        AppMethodBeat.o(36449);
    }

    /**
     * Works in two phases: under lockMapLock it finds or creates the wrapper and increments its
     * count, and then it blocks on the write lock outside the monitor. Counting before blocking
     * keeps the holder's releaseLock from dropping the wrapper while this thread waits. Example: A
     * holds it (count 1), B retains (2) and waits, A releases (1), so the wrapper stays in the map
     * and A's unlock wakes B.
     */
    private fun acquireLock(key: String?) {
        AppMethodBeat.i(36450);
        if (key != null) {
            val lock: ReadWriteLockWrapper? = synchronized(lockMapLock) {
                var wrapper = lockMap[key]
                if (wrapper == null) {
                    wrapper = ReadWriteLockWrapper()
                    lockMap[key] = wrapper
                }

                wrapper?.retain()
                wrapper
            }
            lock?.lockWrite()
        }
        AppMethodBeat.o(36450);
    }

    /**
     * Decrements the count, drops the wrapper from the map once no task holds or waits on it, and
     * then unlocks. It must run on the thread that called acquireLock, because the write lock
     * belongs to a thread.
     */
    private fun releaseLock(key: String?) {
        AppMethodBeat.i(36451);
        if (key != null) {
            val lock: ReadWriteLockWrapper? = synchronized(lockMapLock) {
                val wrapper = lockMap[key]
                wrapper?.release()
                if (wrapper != null && !wrapper.isInUse()) {
                    lockMap.remove(url)
                }
                wrapper
            }
            lock?.unlockWrite()
        }
        AppMethodBeat.o(36451);
    }

    /**
     * refCount counts the tasks holding or waiting on this lock; it is only changed under
     * lockMapLock, so a plain Int is enough, and only the write side of the lock is used.
     */
    class ReadWriteLockWrapper {
        private val lock: ReadWriteLock
        private var refCount: Int

        init{
            AppMethodBeat.i(36437);
            this.lock = ReentrantReadWriteLock()
            this.refCount = 0
            AppMethodBeat.o(36437);
        }

        fun retain() {
            ++this.refCount
        }

        fun release() {
            --this.refCount
        }

        fun lockWrite() {
            AppMethodBeat.i(36432);
            this.lock.writeLock().lock()
            AppMethodBeat.o(36432);
        }

        fun unlockWrite() {
            AppMethodBeat.i(36434);
            this.lock.writeLock().unlock()
            AppMethodBeat.o(36434);
        }

        fun isInUse(): Boolean {
            return this.refCount > 0
        }
    }
}
