/*
 * A shared OkHttpClient with 10-second connect and read timeouts, used for POST uploads in two
 * steps. postBytes() returns a builder that collects the url, media type and body bytes. build()
 * wraps the request in a RequestCall, whose execute() enqueues it and reports to a StringCallback.
 */
package com.velvatra.demeter.http

import com.velvatra.demeter.http.callback.StringCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The small HTTP client that Demeter uploads with.
 */
object DemeterHttpUtils {

    /**
     * Created on first use and then shared, so every RequestCall goes through one client and its
     * connection pool.
     */
    internal val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    @JvmStatic
    fun postBytes(): PostBytesBuilder = PostBytesBuilder()

    class PostBytesBuilder {
        private var url: String? = null
        private var mediaType: MediaType? = null
        private var content: ByteArray? = null

        fun url(url: String) = apply { this.url = url }

        fun mediaType(mediaType: MediaType?) = apply { this.mediaType = mediaType }

        fun content(content: ByteArray?) = apply { this.content = content }

        fun build(): RequestCall {
            // The url must be set before build(), or the !! throws a NullPointerException; a
            // missing body is sent as an empty byte array.
            val request = Request.Builder()
                .url(url!!)
                .post(RequestBody.create(mediaType, content ?: ByteArray(0)))
                .build()
            return RequestCall(request)
        }
    }

    class RequestCall(private val request: Request) {

        /**
         * Sends the request off the calling thread; a non-2xx answer counts as an error.
         */
        fun execute(callback: StringCallback, id: Int = 0) {
            // Because the call is enqueued, both StringCallback methods run on an OkHttp worker
            // thread rather than the main thread.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onError(call, e, id)
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response after either branch; the body is read to a string
                    // before the close.
                    response.use {
                        if (it.isSuccessful) {
                            // A null body becomes "", so onSuccess gets non-null text.
                            callback.onSuccess(it.body()?.string() ?: "", id)
                        } else {
                            // For example, a 500 answer reaches onError as IOException("HTTP 500")
                            // with the caller's id.
                            callback.onError(call, IOException("HTTP " + it.code()), id)
                        }
                    }
                }
            })
        }
    }
}
