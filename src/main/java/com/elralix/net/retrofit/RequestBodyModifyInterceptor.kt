/*
 * Rewrites the JSON body of one outgoing request for each registered path. intercept looks up the
 * request's encoded path in BodyModifyInterceptorManager.modifyDataMap and removes the entry so it
 * applies only once. applyModify then merges the entry's pairs into the body before the request
 * continues down the chain.
 */
package com.elralix.net.retrofit

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.retrofit.modify.BodyModifyInterceptorManager
import com.elralix.net.retrofit.modify.ModifyModel
import com.elralix.net.util.JsonUtil
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class RequestBodyModifyInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        AppMethodBeat.i(1789)

        val original = chain.request()
        val requestBuilder = original.newBuilder()
        if(BodyModifyInterceptorManager.modifyDataMap.containsKey(original.url().encodedPath())) {
            // Using remove rather than get makes each registration one-shot; if another thread
            // removed the entry first, the null result skips the rewrite.
            val modifyModel = BodyModifyInterceptorManager.modifyDataMap.remove(original.url().encodedPath())
            modifyModel?.let {
                applyModify(original,requestBuilder,it)
            }
        }
        val proceed = chain.proceed(requestBuilder.build())

        AppMethodBeat.o(1789)
        return proceed
    }

    private fun applyModify(original: Request, requestBuilder: Request.Builder,modifyModel:ModifyModel) {
        AppMethodBeat.i(1793)
        val body = original.body()
        if (body != null) {
            // Any exception while reading, parsing or rebuilding the body is swallowed, and the
            // request then goes out with its original body.
            runCatching {
                val buffer = Buffer()
                body.writeTo(buffer)
                val json = JsonUtil.getJsonObject(buffer.readString(ApiDefaultConfig.CHARSET_UTF8))
                modifyModel.map.forEach {
                    // Each pair is put into the parsed object as a string value, so map {"b":"x"}
                    // on body {"a":1} yields a body that also carries "b":"x".
                    json.put(it.key,it.value)
                }
                val bodyModify = RequestBody.create(body.contentType(), json.toString())
                // The rebuilt body keeps the original content type and is attached under the same
                // method for PUT, POST, PATCH and DELETE.
                when (original.method()) {
                    "PUT" -> requestBuilder.put(bodyModify)
                    "POST" -> requestBuilder.post(bodyModify)
                    "PATCH" -> requestBuilder.patch(bodyModify)
                    "DELETE" -> requestBuilder.delete(bodyModify)
                    "GET" -> requestBuilder.get()
                    else -> requestBuilder.post(bodyModify)
                }
            }
        }
        AppMethodBeat.o(1793)
    }
}
