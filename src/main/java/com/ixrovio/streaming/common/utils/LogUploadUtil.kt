/*
 * Uploads the last three days of log files from the app's external files directory to Qiniu
 * storage. uploadLogs first asks ScreenApi for an upload token and key prefix. Only when a
 * non-empty token comes back does it call uploadLogFiles. That method builds the three yyyyMMdd
 * date strings, collects matching files under log/tencent/liteav, and hands each to one shared
 * UploadManager under a key built from universeNo, the date and the file name.
 */
package com.ixrovio.streaming.common.utils

import android.content.Context
import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.data.api.ScreenApi
import com.ixrovio.streaming.data.bean.CommonQiniuToken
import com.velvatra.lux.widget.toast.LuxToast
import org.json.JSONObject
import java.io.File
import java.io.FilenameFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

object LogUploadUtil {

    fun uploadLogs(context: Context, universeNo: String) {
        AppMethodBeat.i(23369);
        ScreenApi.fetchCommonQiniuToken("log_stream_storage", 4)
            .subscribeWith(object : ApiSubscriber<CommonQiniuToken>() {
                override fun onData(result: CommonQiniuToken?) {
                    AppMethodBeat.i(23012);
                    // A null result or a missing unifyToken becomes an empty string, so no toast
                    // is shown and nothing is uploaded.
                    val token = result?.unifyToken ?: ""
                    if (!TextUtils.isEmpty(token)) {
                        LuxToast.show("上传成功")
                        uploadLogFiles(context, universeNo, token, result?.prefix)
                    }
                    AppMethodBeat.o(23012);
                }
            })
        AppMethodBeat.o(23369);
    }

    private fun uploadLogFiles(
        context: Context,
        universeNo: String,
        token: String,
        prefix: String?
    ) {
        AppMethodBeat.i(23370);
        // getExternalFilesDir returns null when shared storage is not available; in that case the
        // method leaves without uploading anything.
        val logPath = context.getExternalFilesDir(null);
        if (logPath == null) {
            AppMethodBeat.o(23370);
            return
        }
        val datesList = ArrayList<String>();
        val calendar = GregorianCalendar();
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd");
        calendar.time = Date()

        datesList.add(simpleDateFormat.format(calendar.time));
        // Calendar.add rolls back across month and year boundaries. On the first of a month, the
        // list therefore holds that day and the last two days of the previous month.
        calendar.add(GregorianCalendar.DATE, -1)

        datesList.add(simpleDateFormat.format(calendar.time));
        calendar.add(GregorianCalendar.DATE, -1)
        datesList.add(simpleDateFormat.format(calendar.time));

        val logFileDir = logPath.absolutePath + "/log/tencent/liteav/";

        val fileList = ArrayList<Pair<String, String>>();
        // 只用 filter 收集最近三天的日志文件，不需要 list 的返回值
        File(logFileDir).list(object : FilenameFilter {
            override fun accept(dir: File, name: String): Boolean {
                // A name containing two of the dates is added once per date. Each file gets the key
                // helper_<universeNo>_<date>_<file name without extension>.xlog, after the prefix (none
                // when it is null).
                datesList.forEach {
                    if (name.contains(it)) {
                        val logFilePath: String = dir.absolutePath + File.separator + name
                        val fileKey = "helper_${universeNo}_${it}_${name.substringBeforeLast('.')}.xlog"
                        fileList.add(Pair(logFilePath, prefix.orEmpty() + fileKey));

                    }
                }
                return false;
            }
        })
        val uploadManager = UploadManager();
        // Every matched pair is queued; an empty list starts no upload. The completion handler
        // does nothing, so the outcome of each put is not reported back to the caller.
        fileList.forEach {
            uploadManager.put(it.first, it.second, token, object : UpCompletionHandler {
                override fun complete(key: String?, info: ResponseInfo?, response: JSONObject?) {
                    AppMethodBeat.i(22630);
                    AppMethodBeat.o(22630);
                }
            }, null)
        }

        AppMethodBeat.o(23370);
    }
}
