/*
 * Uploads recent log files to Qiniu storage in two stages. The public upload first asks ScreenApi
 * for an upload token, and only a non-empty token starts the private overload. That overload scans
 * the app's external files dir under log/tencent/liteav/ for names containing the date of today,
 * yesterday or the day before as yyyyMMdd. It then builds a storage key for each matching file and
 * hands every file to one UploadManager. Upload results are ignored.
 */
package com.ixrovio.streaming.screen.common.utils

import android.content.Context
import android.text.TextUtils

import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.screen.data.api.ScreenApi
import com.ixrovio.streaming.screen.data.bean.CommonQiniuToken
import com.velvatra.lux.widget.toast.LuxToast

import java.io.File
import java.io.FilenameFilter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object LogUploadUtil {

    fun upload(context: Context, universeNo: String) {
        ScreenApi.fetchQiniuToken("log_stream_storage", 4)
            .subscribe(object : ApiSubscriber<CommonQiniuToken>() {
                override fun onData(token: CommonQiniuToken?) {
                    val unifyToken: String = token?.unifyToken ?: ""
                    if (!TextUtils.isEmpty(unifyToken)) {
                        LuxToast.showIconToast("上传成功")
                        upload(context, universeNo, unifyToken, token?.prefix)
                    }
                }
            })
    }

    private fun upload(context: Context, universeNo: String, token: String, prefix: String?) {
        // Without external storage, nothing is uploaded.
        val absolutePath = context.getExternalFilesDir(null) ?: return
        val days: ArrayList<String> = ArrayList<String>()
        val calendar = GregorianCalendar()
        val sdf = SimpleDateFormat("yyyyMMdd")
        calendar.time = Date()
        days.add(sdf.format(calendar.time))
        // Calendar.add steps back across month and year boundaries, so the three strings are
        // always consecutive days.
        calendar.add(Calendar.DATE, -1)
        days.add(sdf.format(calendar.time))
        calendar.add(Calendar.DATE, -1)
        days.add(sdf.format(calendar.time))
        val path = absolutePath.absolutePath + "/log/tencent/liteav/"
        val filePaths: ArrayList<Pair<String, String>> = ArrayList<Pair<String, String>>()
        // collects the log files of the last three days into filePaths; the listing result itself is unused
        File(path).list(FilenameFilter { file, name ->
            for (d in days) {
                // A name that contains two of the date strings is added twice, once per day key.
                if (name.contains(d)) {
                    val filePath = file.absolutePath + File.separator + name
                    // A null prefix is treated as empty. Each file gets its own key from its name.
                    val key = (prefix ?: "") + "helper_" + universeNo + "_" + d + "_" + File(name).nameWithoutExtension + ".xlog"
                    // Pairs the source path with its key; for example, file x.log matched on day D
                    // gets key prefix + helper_<universeNo>_D_x.xlog.
                    filePaths.add(Pair(filePath, key))
                }
            }
            false
        })
        // filePaths is empty when the directory is missing, because list then returns null without
        // calling the filter.
        val manager = UploadManager()
        for (filePair in filePaths) {
            // Every file is put with the same token, and the completion handler discards the
            // outcome.
            manager.put(filePair.first,
                filePair.second,
                token,
                UpCompletionHandler { _, _, _ -> },
                null)
        }
    }
}
