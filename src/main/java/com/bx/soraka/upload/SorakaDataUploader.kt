/*
 * Sends monitor records over HTTP. The list is serialized to JSON with the shared Gson,
 * gzip-compressed, and posted to a URL chosen by type. The request builder passes through
 * SorakaEventDelegate before the shared OkHttp client runs the call. The reply is then reduced to
 * a success flag. The call is synchronous, so upload blocks its calling thread until the response
 * arrives.
 */
package com.bx.soraka.upload

import android.text.TextUtils
import com.bx.soraka.Soraka
import com.bx.soraka.SorakaLog
import com.bx.soraka.bean.UploadResponse
import com.bx.soraka.soraka.SorakaEventDelegate
import com.bx.soraka.storage.MonitorData
import okhttp3.Request
import okhttp3.RequestBody
import okio.GzipSink
import okio.Okio
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets

class SorakaDataUploader : MonitorUploader {
    override fun upload(sorakaUploadData: List<MonitorData>, type: String): Boolean {
        var success = false
        SorakaLog.logError(
            TAG,
            "上报数据:" + SorakaEventDelegate.gson.toJson(sorakaUploadData)
        )

        val bodyData = SorakaEventDelegate.gson.toJson(sorakaUploadData)
        val byteArray = compressToGzip(bodyData)
        val body = RequestBody.create(SorakaEventDelegate.mediaType, byteArray)

        val request = Request.Builder()
            .url(resolveBaseUrl(type))
            .post(body)
            .let {
                // The delegate receives the builder after the URL and body are set, so it can
                // change the request before build.
                SorakaEventDelegate.wrapRequestBuilder(it).build()
            }
        // execute() waits on the calling thread, and an IOException it throws is not caught here,
        // so it leaves upload.
        SorakaEventDelegate.okHttpClient.newCall(request).execute().apply {
            // A response body can be read only once, so this one string serves both the parsing
            // and the logging below.
            val res = this.body()?.string()
            SorakaLog.logError(TAG, "请求结果:$res")
            // A non-2xx status gives false without parsing. A 2xx status needs a JSON body whose
            // success field is true.
            success = when {
                !this.isSuccessful -> {
                    false
                }
                else -> {
                    try {
                        val uploadResponse =
                            SorakaEventDelegate.gson.fromJson(
                                res,
                                UploadResponse::class.java
                            )
                        // An empty or null body makes fromJson return null, so this access throws,
                        // and the catch turns that into false.
                        uploadResponse.success
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        false
                    }
                }
            }
            SorakaLog.logError(
                TAG,
                "BaseUrl:" + resolveBaseUrl(type) + " Soraka数据上报是否成功:" + success + "," + res
            )
        }
        return success
    }

    /**
     * 压缩为gzip
     *
     * @param data 原始数据
     * @return 压缩后数据
     */
    private fun compressToGzip(data: String): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val gzipSink = GzipSink(Okio.sink(byteArrayOutputStream))
        val bufferedSink = Okio.buffer(gzipSink)
        val dataBytes = data.toByteArray(StandardCharsets.UTF_8)
        bufferedSink.write(dataBytes)
        bufferedSink.flush()
        // Closing writes the gzip trailer, so the bytes must be taken only after this call, or the
        // stream would be incomplete.
        bufferedSink.close()
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * "log" maps to the content URL, and "apm" or any other value, including an empty string, maps
     * to the APM URL.
     */
    private fun resolveBaseUrl(type: String): String {
        return when {
            TextUtils.equals(type, MonitorUploader.APM_TYPE) -> Soraka.getApmUrl()
            TextUtils.equals(type, MonitorUploader.LOG_TYPE) -> Soraka.getContentUrl()
            else -> Soraka.getApmUrl()
        }
    }

    companion object {
        const val TAG = "SorakaMonitorUploader"
    }
}
