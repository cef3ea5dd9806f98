/*
 * Prepares one offline package and relays the result to registered listeners. start() reports
 * success when the version's directory already exists. Otherwise it marks itself RUNNING and
 * queues a DownloadTask with itself as callback. It reports ERROR_INVALID_CONFIG instead when the
 * item is invalid or three non-network errors have piled up. The task's onSuccess, onError and
 * onProgress calls go out to every PreloadCallback, and status moves from RUNNING to SUCCESS or
 * FAIL as results arrive. cleanOtherVersions removes everything under the key's directory except
 * the current version.
 */
package com.velvatra.android.h5container.preload.download

import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.dianping.logan.Logan
import com.velvatra.android.h5container.preload.data.OfflineItem
import com.velvatra.util.base.FileUtil
import java.io.File

class ConfigResolver(config: OfflineItem) : DownloaderCallBack {

    private val offlineItem: OfflineItem = config

    /**
     * Kept in insertion order; addCallback skips duplicates, so each listener is called once per
     * event.
     */
    private val callbacks = ArrayList<PreloadCallback>()
    private val maxRetries = 3
    /**
     * Counts only errors other than ERROR_NETWORK, so network failures can be retried without
     * limit. Once the count reaches maxRetries, start() goes to the failure branch instead of
     * downloading.
     */
    private var retryCount = 0
    /**
     * Combines key and version, e.g. "home-12" for key "home" and version 12.
     */
    private val tag by lazy { "${offlineItem.key}-${offlineItem.version}" }

    fun getOfflineItem() = offlineItem

    /**
     * Written in start() and in the notify methods, which run on executor threads. Only the
     * RUNNING value is checked, so a second start() does not queue a duplicate download.
     */
    @Volatile
    private var status: ResolverStatus = ResolverStatus.INIT

    fun addCallback(callback: PreloadCallback) {
        AppMethodBeat.i(7639);
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
        AppMethodBeat.o(7639);
    }

    fun removeCallback(callback: PreloadCallback) {
        AppMethodBeat.i(7641);
        if (callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
        AppMethodBeat.o(7641);
    }

    /**
     * Sets FAIL before notifying. Listeners get onComplete without the error code; the code only
     * reaches the logs.
     */
    private fun notifyFailure(code: DownloadErrorCode) {
        AppMethodBeat.i(7642);
        status = ResolverStatus.FAIL
        Log.e(tag, "onFail - " + code.name)
        Logan.w("$tag--error:${code.name}  data: ${offlineItem.toString()}", 3);
        for (callback in callbacks) {
            callback.onComplete();
        }
        AppMethodBeat.o(7642);
    }

    private fun notifySuccess() {
        AppMethodBeat.i(7644);
        status = ResolverStatus.SUCCESS

        Log.e(tag, "onSuccess  ")
        for (callback in callbacks) {
            callback.onItemReady(offlineItem)
        }
        AppMethodBeat.o(7644);
    }

    /**
     * isMain tells listeners whether the bytes come from downloadUrl or the fallback downloadUrl2.
     */
    private fun notifyProgress(progress: Int, isMain: Boolean) {
        AppMethodBeat.i(7646);
        Log.e(tag, "onProgress  $progress  isMain =$isMain")

        for (callback in callbacks) {
            callback.onProgress(progress, isMain)
        }
        AppMethodBeat.o(7646);
    }

    fun start() {
        AppMethodBeat.i(7647);
        // Example: a valid item with retryCount 2 proceeds; at 3 it is reported as
        // ERROR_INVALID_CONFIG.
        if (offlineItem.isValid() && retryCount < maxRetries) {
            // An existing version directory counts as already prepared. Success is posted on the
            // executor, as a download result would be.
            if (File(targetPath).isDirectory) {
                H5PreloadFileManager.executor.execute {
                    postSuccess(this)
                }
            } else if (status != ResolverStatus.RUNNING) {
                status = ResolverStatus.RUNNING
                H5PreloadFileManager.PRELOAD_SERVICE.execute(DownloadTask(offlineItem, this))
            }
        } else {
            H5PreloadFileManager.executor.execute {
                postFailure(this, DownloadErrorCode.ERROR_INVALID_CONFIG)
            }
        }
        AppMethodBeat.o(7647);
    }


    /**
     * Key directory with a trailing separator; it is the parent of every version directory.
     */
    private val unzipPath by lazy { "${H5PreloadFileManager.preloadRootPath}${offlineItem.key}${File.separator}" }
    /**
     * Same path that DownloadTask creates as its unzip directory.
     */
    private val targetPath by lazy { "${H5PreloadFileManager.preloadRootPath}${offlineItem.key}${File.separator}${offlineItem.version}" }

    /**
     * Deletes each file or directory under the key directory except the current version.
     * Exceptions are caught and printed, so the caller sees no error.
     */
    fun cleanOtherVersions() {
        AppMethodBeat.i(7652);
        try {
            val fileDir = File(unzipPath)
            if (fileDir.isDirectory) {
                fileDir.listFiles().forEach {
                    if (it.absolutePath != targetPath) {
                        if (it.isDirectory) {
                            FileUtil.deleteDirectory(it);
                        } else {
                            FileUtil.deleteFile(it);
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        AppMethodBeat.o(7652);
    }

    override fun onSuccess() {
        AppMethodBeat.i(7653);
        notifySuccess()
        AppMethodBeat.o(7653);
    }

    /**
     * Counts before notifying, so a listener that calls start() from onComplete already sees the
     * updated count.
     */
    override fun onError(code: DownloadErrorCode) {
        AppMethodBeat.i(7654);
        if (code != DownloadErrorCode.ERROR_NETWORK) {
            retryCount++
        }
        notifyFailure(code)
        AppMethodBeat.o(7654);
    }

    override fun onProgress(progress: Int, isMain: Boolean) {
        AppMethodBeat.i(7656);
        notifyProgress(progress, isMain)
        AppMethodBeat.o(7656);
    }

    /**
     * Helpers that let the executor lambdas in start() reach the private notify methods.
     */
    companion object {

        private fun postSuccess(resolver: ConfigResolver) {
            AppMethodBeat.i(7660);
            resolver.notifySuccess()
            AppMethodBeat.o(7660);
        }

        private fun postFailure(resolver: ConfigResolver, code: DownloadErrorCode) {
            AppMethodBeat.i(7661);
            resolver.notifyFailure(code)
            AppMethodBeat.o(7661);
        }
    }
}
