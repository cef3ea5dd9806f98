/*
 * Uploads the app's recent streaming log files to Qiniu storage. uploadLogs asks StreamApi for an
 * upload token and, only when a non-empty token arrives, passes it with its key prefix to two
 * collectors: one for the Qiniu RTC log folder and one for the Tencent liteav log folder. Each
 * collector gets date strings for today and the two days before from getDateList. It pairs each
 * matching file with a storage key built from the prefix, universe number, date and a running
 * count. Then it hands every pair to a Qiniu UploadManager with its own completion handler.
 */
package com.ixrovio.streaming.common.tools

import android.content.Context
import android.text.TextUtils
import com.qiniu.android.storage.UploadManager
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.screen.data.bean.CommonQiniuToken
import com.velvatra.lux.widget.toast.LuxToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object LogUploadUtil {

    fun uploadLogs(context: Context, universeNo: String) {
        StreamApi.getCommonQiniuToken("log_stream_storage", 4)
            .subscribeWith(object : ApiSubscriber<CommonQiniuToken>() {
                override fun onData(token: CommonQiniuToken?) {
                    // A null token or a null unifyToken both become "", so the emptiness check
                    // below skips both uploads.
                    val tk = token?.unifyToken ?: ""
                    if (!TextUtils.isEmpty(tk)) {
                        // 七牛日志
                        uploadQiniuLog(context, universeNo, tk, token?.prefix)

                        // 腾讯日志
                        uploadTencentLog(context, universeNo, tk, token?.prefix)
                    }
                }
            })
        LuxToast.showIconToast("日志上报成功")
    }

    private fun uploadQiniuLog(context: Context, universeNo: String, token: String, prefix: String?) {
        val filesDir: File? = context.getExternalFilesDir(null)
        filesDir?.let {
                // Three "MM-dd" strings, for example "05-07", "05-06", "05-05"; file names are
                // matched on their start.
                val dateList = getDateList(SimpleDateFormat("MM-dd"), 3)
                val qiniuLogPath = it.absolutePath + "/QNRTCLog/"
                val newFileList = ArrayList<Pair<String, String>>()
                for (fileDate in dateList) {
                    // Numbering restarts at 1 for each date. It follows the order File.list visits
                    // names, which is not fixed.
                    var count = 1
                    // The filter always returns false, so it only visits names and fills
                    // newFileList. If the folder is missing, list returns null and nothing is
                    // added.
                    File(qiniuLogPath).list { file, name ->
                        if (name.startsWith(fileDate)) {
                            val path = file.absolutePath + File.separator + name
                            // A null prefix is left out. Example:
                            // prefix "p/", universeNo "42", "05-07", count 1 gives
                            // "p/universe_42_qiniu_05-07-1.log".
                            val fileKey = "${prefix.orEmpty()}universe_${universeNo}_qiniu_$fileDate-$count.log"
                            newFileList.add(path to fileKey)
                            count++
                        }
                        false
                    }
                }

                // Uploads start only after all three dates are scanned.
                val uploadManager = UploadManager()
                for ((path, key) in newFileList) {
                    uploadManager.put(path, key, token, QiniuLogCompletionHandler, null)
                }
            }
    }

    private fun uploadTencentLog(context: Context, universeNo: String, token: String, prefix: String?) {
        val filesDir: File? = context.getExternalFilesDir(null)
        filesDir?.let {
            // Unlike the Qiniu files, names here may hold the date anywhere, and the count starts
            // at 0.
            val dateList = getDateList(SimpleDateFormat("yyyyMMdd"), 3)
            val tencentLogPath = "${it.absolutePath}/log/tencent/liteav/"
            val newFileList = ArrayList<Pair<String, String>>()
            for (fileDate in dateList) {
                var count = 0
                File(tencentLogPath).list { file, name ->
                    if (name.contains(fileDate)) {
                        val path = file.absolutePath + File.separator + name
                        val fileKey = "${prefix.orEmpty()}universe_${universeNo}_tencent_$fileDate-$count.xlog"
                        newFileList.add(path to fileKey)
                        count++
                    }
                    false
                }
            }

            val uploadManager = UploadManager()
            for ((path, key) in newFileList) {
                uploadManager.put(path, key, token, TencentLogCompletionHandler, null)
            }
        }
    }

    /**
     * Formatted dates starting with today and going back one day per entry.
     */
    private fun getDateList(format: SimpleDateFormat, days: Int): List<String> {
        val dateList = ArrayList<String>()
        val calendar = GregorianCalendar()
        calendar.time = Date()
        for (i in 0 until days) {
            if (i > 0) {
                // Stepping back through Calendar carries across months and years. For example, on
                // the 1st, the second entry is the last day of the previous month.
                calendar.add(Calendar.DAY_OF_MONTH, -1)
            }
            dateList.add(format.format(calendar.time))
        }
        return dateList
    }
}
