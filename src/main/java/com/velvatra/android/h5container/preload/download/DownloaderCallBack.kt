/*
 * Receives download outcome and progress; isMain marks the primary URL.
 */
package com.velvatra.android.h5container.preload.download

interface DownloaderCallBack {
    fun onSuccess()
    fun onError(code: DownloadErrorCode)
    fun onProgress(progress: Int, isMain: Boolean)
}
