/*
 * Downloads, verifies and unpacks one offline package on a background thread. run() rejects
 * invalid items and then calls download(true). That call streams downloadUrl into a "_"-prefixed
 * temp zip, reporting progress, and compares the file's MD5 with the item's md5. On a match it
 * renames the file, unzips it into the key directory and deletes the zip. HTTP, empty-body, MD5
 * and exception failures on the main URL fall back once to downloadUrl2; a failure there cleans up
 * and reports the error. Callback calls are posted to H5PreloadFileManager.executor.
 */
package com.velvatra.android.h5container.preload.download

import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.h5container.preload.data.OfflineItem
import com.velvatra.android.h5container.util.FileUtils
import com.velvatra.android.h5container.util.ZipUtil
import com.velvatra.util.base.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.math.roundToInt
import okhttp3.Request

/**
 * 原始压缩包下载
 */
class DownloadTask(config: OfflineItem, callback: DownloaderCallBack) : Runnable {

    val offlineItem: OfflineItem = config
    val callback: DownloaderCallBack = callback

    /**
     * Key directory: both the zip and its extracted contents land here.
     */
    val destPath by lazy { "${H5PreloadFileManager.preloadRootPath}${offlineItem.key}" }
    private val unzipPath by lazy { "${H5PreloadFileManager.preloadRootPath}${offlineItem.key}${File.separator}${offlineItem.version}" }
    /**
     * Example: key "home", version 12 gives "home_12.zip", and the in-progress copy is
     * "_home_12.zip".
     */
    val fileName by lazy { "${offlineItem.key}_${offlineItem.version}.zip" }

    /**
     * Removes the version directory, the temp zip and the final zip, so the next attempt starts
     * clean and a failed one leaves no partial files.
     */
    fun cleanFiles() {
        AppMethodBeat.i(7690);
        FileUtil.deletePath(unzipPath);
        FileUtil.deleteFile(File(destPath, "_$fileName"));
        FileUtil.deleteFile(File(destPath, fileName));
        AppMethodBeat.o(7690);
    }

    /**
     * Cleanup runs on the download thread before the error is posted.
     */
    fun fail(code: DownloadErrorCode) {
        AppMethodBeat.i(7691);
        cleanFiles()
        H5PreloadFileManager.executor.execute {
            callback.onError(code)
        }
        AppMethodBeat.o(7691);
    }


    /**
     * isMain selects the URL. code is only the error that caused the fallback and is just logged.
     */
    private fun download(isMain: Boolean, code: DownloadErrorCode?) {
        AppMethodBeat.i(7693);
        val downloadUrl = if (isMain) offlineItem.downloadUrl else offlineItem.downloadUrl2

        if(code != null) {
            Log.e( "DownloadTask", "${code.toString()}" )
        }

        // An empty URL fails immediately, without trying the other URL.
        if (downloadUrl.isNullOrEmpty()) {
            fail(DownloadErrorCode.ERROR_INVALID_CONFIG)
            AppMethodBeat.o(7693);
            return
        }
        cleanFiles()
        var input: InputStream? = null
        var out: FileOutputStream? = null
        val destFile = File(destPath, fileName)
        val tempFile = File(destPath, "_$fileName")
        try {
            FileUtils.createFile(tempFile);

            val request = Request.Builder().url(downloadUrl).build()
            val response = H5PreloadFileManager.OKHttpClient.newCall(request).execute()
            val body = response.body()
            // Any status other than 200 counts as failure. The body is closed before falling back.
            if (body == null || response.code() != 200) {
                // http请求失败
                body?.close()
                if (isMain) {
                    // The fallback runs nested on the same thread. With isMain false it cannot
                    // fall back again.
                    download(false, DownloadErrorCode.ERROR_NETWORK)
                    return
                }
                fail(DownloadErrorCode.ERROR_NETWORK)
                return
            }
            input = body.byteStream()
            out = FileOutputStream(tempFile)
            var bufferedReadSize: Int
            var sumReadSize = 0
            val fileContentSize = body.contentLength()
            // OkHttp reports -1 when the length is unknown, so responses without a length take
            // this branch as well.
            if (fileContentSize <= 0) {
                // 压缩包大小为0
                if (isMain) {
                    download(false, DownloadErrorCode.ERROR_FILE_EMPTY)
                    return
                }
                fail(DownloadErrorCode.ERROR_FILE_EMPTY)
                return
            }
            val buffer = ByteArray(8 * 1024)
            var preProgress = 0;
            while (input.read(buffer).also { bufferedReadSize = it } > 0) {
                out.write(buffer, 0, bufferedReadSize)
                sumReadSize += bufferedReadSize
                // Example: 4096 of 10000 bytes gives 40.96, rounded to 41. A post happens only
                // when the rounded percentage changes.
                val progress: Int = (1f * sumReadSize / fileContentSize * 100).roundToInt()
                if (progress != preProgress) {
                    H5PreloadFileManager.executor.execute {
                        callback.onProgress(progress, isMain)
                    }
                    preProgress = progress
                }
            }
            out.flush()
            // Hashes the complete temp file after flush. A mismatch takes the same fallback path
            // as other failures.
            val md5 = FileUtils.fileMd5(tempFile);
            Log.e("DownloadTask", md5 ?: "")
            if (md5 == offlineItem.md5) {
                tempFile.renameTo(destFile)
                // Creates the version directory before extracting into the key directory. The zip
                // is deleted afterwards, leaving only unpacked files.
                File(unzipPath).mkdirs()
                ZipUtil.unzip(destFile.absolutePath, destPath)
                FileUtil.deleteFile(destFile);
                H5PreloadFileManager.executor.execute {
                    callback.onSuccess()
                }
                return

            }
            // md5 不匹配
            if (isMain) {
                download(false, DownloadErrorCode.ERROR_MD5)
                return
            }
            fail(DownloadErrorCode.ERROR_MD5)
        } catch (ex: Exception) {
            ex.printStackTrace()
            // 下载失败
            if (isMain) {
                download(false, DownloadErrorCode.ERROR_EXCEPTION)
                return
            }
            fail(DownloadErrorCode.ERROR_EXCEPTION)
        } finally {
            // Runs after any nested fallback call returns, closing this attempt's streams.
            FileUtils.closeQuietly(input)
            FileUtils.closeQuietly(out)
            AppMethodBeat.o(7693);
        }
    }

    override fun run() {
        AppMethodBeat.i(7694);
        // Invalid items report ERROR_INVALID_CONFIG with no cleanup or network request.
        if (!offlineItem.isValid()) {
            H5PreloadFileManager.executor.execute {
                callback.onError(DownloadErrorCode.ERROR_INVALID_CONFIG);
            }
            AppMethodBeat.o(7694);
            return
        }
        download(true, null)
        AppMethodBeat.o(7694);
    }
}
