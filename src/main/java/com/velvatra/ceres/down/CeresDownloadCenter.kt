/*
 * Turns download requests into CeresPreloadTask runnables and hands them to CeresPreloadService to
 * run in the background. download and downloadWithSize only fill in defaults and forward to
 * downloadWithDetails. That method queues work on the single preload thread, so those requests run
 * one after another. downloadNow passes no md5 and uses the multi-thread pool instead. Each task
 * calls the base handler first, then passes the result to the optional DownloadCallback.
 */
package com.velvatra.ceres.down

import java.io.File

/**
 * Ceres资源下载直接使用预下载逻辑
 */
class CeresDownloadCenter internal constructor() {

    companion object {
        /**
         * Created on first access under a lock, so concurrent first calls share one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CeresDownloadCenter() }

        val instance: CeresDownloadCenter
            get() = lazyInstance.value
    }

    interface DownloadCallback {
        fun onDownloaded(url: String, file: File)
        fun onFailed(url: String, exception: Exception)
    }

    /**
     * 提交到预下载线程下载，不占用调用线程
     */
    fun download(url: String, callback: DownloadCallback?) {
        downloadWithSize(url, callback = callback)
    }

    /**
     * 提交到预下载线程下载，不占用调用线程
     */
    fun downloadWithSize(url: String, folderName: String? = null, size: Long? = null, callback: DownloadCallback?) {
        downloadWithDetails(url, folderName = folderName, size = size, callback = callback)
    }

    /**
     * 根据更多参数更精细化下载
     */
    fun downloadWithDetails(url: String, md5: String? = null, folderName: String? = null, size: Long? = null, callback: DownloadCallback?) {
        // The callback gets the url passed in here, not the sourceUrl the task reports. A null
        // callback means only the base task handler sees the result.
        val task = object : CeresPreloadTask(url, md5, folderName, size) {
            override fun onLoadSuccess(sourceUrl: String?, file: File?) {
                super.onLoadSuccess(sourceUrl, file)
                callback?.onDownloaded(url, file!!)
            }

            override fun onLoadFailed(sourceUrl: String?, e: Exception?) {
                super.onLoadFailed(sourceUrl, e)
                callback?.onFailed(url, e!!)
            }
        }
        CeresPreloadService.instance.executeOnSingleThread(task)
    }

    /**
     * 不使用预下载线程池，使用下载专用线程池
     */
    fun downloadNow(url: String, folderName: String? = null, size: Long? = null, callback: DownloadCallback?) {
        val task = object : CeresPreloadTask(url, null, folderName, size) {
            override fun onLoadSuccess(sourceUrl: String?, file: File?) {
                super.onLoadSuccess(sourceUrl, file)
                callback?.onDownloaded(url, file!!)
            }

            override fun onLoadFailed(sourceUrl: String?, e: Exception?) {
                super.onLoadFailed(sourceUrl, e)
                callback?.onFailed(url, e!!)
            }
        }
        CeresPreloadService.instance.executeOnThreadPool(task)
    }
}
