/*
 * Sends each accepted code and message to the server through SonaApi.reportLog and logs whether
 * the request succeeded.
 */
package com.velvatra.sona.report.internal

import com.elralix.net.exception.ApiException
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.util.SonaLogger

internal class ApiReport(codeFilter: ApiCodeFilter) : BizReport(codeFilter) {

    override val channel: String
        get() = "api"


    override fun report(code: Int, message: String) {
        // A null or rejecting filter skips the request entirely; with an ApiCodeFilter, -1 is sent
        // but 0 is not.
        filter?.takeIf { it.accept(code) }?.let {

            SonaApi.reportLog(code, message).subscribeWith(object : ApiSubscriber<Boolean>() {

                override fun onSuccess(b: Boolean?) {
                    SonaLogger.logError("上报成功")
                }

                override fun onError(e: Throwable) {
                    // An ApiException's code is logged with its message; any other error logs a
                    // generic server message.
                    if (e is ApiException) {
                        SonaLogger.logError("上报失败 ${e.code} ${(e as Throwable).message}")
                    } else {
                        SonaLogger.logError("服务器错误")
                    }
                }

            })
        }
    }
}
