package com.velvatra.ceres

import com.velvatra.ceres.down.CeresDownloadCenter

/**
 * 文件下载服务
 */
class CeresDownloadService private constructor() {

    companion object {
        /**
         * One shared instance is created on first access under a lock.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CeresDownloadService()
        }
    }

    /**
     * 下载文件
     * @param url 文件下载路径
     * @param callback 下载回调
     */
    fun download(url: String, callback: CeresDownloadCenter.DownloadCallback?) {
        // This overload passes no extra info or expected size.
        CeresDownloadCenter.instance.download(url, callback)
    }

    /**
     * 下载文件
     * @param url 文件下载路径
     * @param callback 下载回调
     */
    fun downloadWithSize(url: String, extraInfo: String? = null, expectSize: Long? = null, callback: CeresDownloadCenter.DownloadCallback?) {
        // The cache directory stays null, so the download center's own default applies.
        return downloadWithOptions(url, extraInfo = extraInfo, expectSize = expectSize, callback = callback)
    }

    /**
     * 下载文件
     * @param url 文件下载路径
     * @param cacheDir 缓存路径
     * @param callback 下载回调
     */
    fun downloadWithOptions(url: String, cacheDir: String? = null, extraInfo: String? = null, expectSize: Long? = null, callback: CeresDownloadCenter.DownloadCallback?) {
        CeresDownloadCenter.instance.downloadWithDetails(url, cacheDir, extraInfo, expectSize, callback)
    }

    /**
     * 下载文件
     * @param url 文件下载路径
     */
    fun downloadInBackground(url: String, extraInfo: String? = null, expectSize: Long? = null, callback: CeresDownloadCenter.DownloadCallback?) {
        // This goes through downloadNow rather than downloadWithDetails and takes no cache
        // directory.
        CeresDownloadCenter.instance.downloadNow(url, extraInfo, expectSize, callback)
    }

}
