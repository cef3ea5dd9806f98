/*
 * Requests an upload token for a business type and a file type. It builds a request body from
 * those two fields and posts it through ScreenBXApiService. The wrapped ResponseResult is then
 * mapped down to a CommonQiniuToken, and the shared scheduler transformer is applied.
 */
package com.ixrovio.streaming.screen.data.api

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.screen.data.bean.CommonQiniuToken
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc

import io.reactivex.Flowable

object ScreenApi {
    fun fetchQiniuToken(businessType: String, fileType: Int): Flowable<CommonQiniuToken> {
        AppMethodBeat.i(44157)
        val obtainService = ApiServiceManager.getInstance().obtainService(ScreenBXApiService::class.java)
        val requestParam = RequestParam.paramBuilder()
                .putParam("businessType", businessType)
                .putParam("fileType", fileType)
                .build()
        // Only the Flowable is assembled here; the network request runs when a caller subscribes
        // to the returned stream.
        val fetchQiniuToken = obtainService.getToken(requestParam.requestBody)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(44157)
        return fetchQiniuToken
    }
}
