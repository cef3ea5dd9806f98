/*
 * Encrypts the body of outgoing POST requests before they are sent, while every other method
 * passes through untouched. A POST body is read as UTF-8 text and turned into bytes with
 * MapiSign.encrypt, or into plain bytes in mock mode. Those bytes replace the body under the
 * original content type. When loganEnable is set, each stage is logged under the SecurityUtil tag.
 * A null encryption result aborts the call with an IOException instead of sending the plain body.
 */
package com.elralix.net.retrofit

import android.yupaopao.mapisign.MapiSign
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.ApiServiceManager
import com.elralix.net.NetModule
import com.velvatra.util.log.LogUtil
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.nio.charset.StandardCharsets

class RequestEncryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        AppMethodBeat.i(1810)

        var original = chain.request()
        // Only POST bodies are encrypted; any other method is forwarded unchanged, and the trace
        // section is ended before returning.
        if (run {
                POST_METHOD != original.method()
            }) {

            val proceed = chain.proceed(original)
            AppMethodBeat.o(1810)
            return proceed
        }
        if (NetModule.netConfig.loganEnable) LogUtil.info(
            "SecurityUtil",
            "request encrypt or decrypt start"
        )


        val body = original.body()
        // A POST without a body skips encryption and is forwarded as is.
        if (body != null) {
            val buffer = Buffer()
            body.writeTo(buffer)
            val toEncrypt = buffer.readString(ApiDefaultConfig.CHARSET_UTF8)
            // mock mode sends the plain body bytes
            val encrypted = if(ApiServiceManager.getInstance().openMock()) toEncrypt.toByteArray() else MapiSign.encrypt(toEncrypt)
            if (NetModule.netConfig.loganEnable) {
                // Null or empty results are logged here; an empty result is still rebuilt and
                // sent, while a null result fails the request below.
                if (encrypted == null) LogUtil.info(
                    "SecurityUtil",
                    "request encrypt null:" + original.url() + "," + toEncrypt
                ) else if (encrypted.isEmpty()) LogUtil.info(
                    "SecurityUtil",
                    "request encrypt null:" + original.url() + "," + toEncrypt + ",length=" + encrypted.size
                ) else {
                    LogUtil.info(
                        "SecurityUtil",
                        "request encrypt request:" + String(encrypted, StandardCharsets.UTF_8)
                    )
                }
            }
            // The trace section is closed before throwing, so the paired i/o calls are also made
            // on this exit path.
            if (encrypted == null) {
                AppMethodBeat.o(1810)
                throw IOException("request encrypt null:" + original.url())
            }
            val bodyModify = RequestBody.create(body.contentType(), encrypted)
            // post() is used unconditionally because only POST requests reach this point.
            original = original.newBuilder().post(bodyModify).build()
        }
        if (NetModule.netConfig.loganEnable) LogUtil.info(
            "SecurityUtil",
            "request encrypt request finish:$original"
        )


        val proceed = chain.proceed(original)
        AppMethodBeat.o(1810)
        return proceed
    }

    companion object {
        const val POST_METHOD = "POST"
    }
}
