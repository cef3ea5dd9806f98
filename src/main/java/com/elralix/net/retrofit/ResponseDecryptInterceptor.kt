/*
 * Decrypts response bodies that the server marks as encrypted. The request is sent first. If the
 * response's X-Encrypt header equals the string "true", its body bytes pass through
 * MapiSign.decrypt, and the result replaces the body with the same content type.
 */
package com.elralix.net.retrofit

import android.yupaopao.mapisign.MapiSign
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.NetModule
import com.velvatra.util.log.LogUtil
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

class ResponseDecryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        AppMethodBeat.i(1800)

        var proceed = chain.proceed(chain.request())

        if (run {
                // The comparison is exact and case-sensitive, so "TRUE" or a missing header leaves
                // the body as received.
                true.toString() == proceed.header(ENCRYPT_HEADER)
            }
        ) {
            proceed.body()?.let { body ->
                val decrypt = MapiSign.decrypt(body.bytes())
                if (NetModule.netConfig.loganEnable) LogUtil.info(
                    "SecurityUtil",
                    "response decrypt result:$decrypt"
                )
                val responseBody = ResponseBody.create(body.contentType(), decrypt)
                proceed = proceed.newBuilder().body(responseBody).build()
            }
        }
        if (NetModule.netConfig.loganEnable) LogUtil.info("SecurityUtil", "response decrypt result finish:$proceed")

        AppMethodBeat.o(1800)
        return proceed
    }

    companion object {
        const val ENCRYPT_HEADER = "X-Encrypt"
    }
}
