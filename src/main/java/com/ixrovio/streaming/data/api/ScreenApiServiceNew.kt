/*
 * Declares a single Retrofit POST endpoint under its own @Host and @ApplicationId, apart from
 * ScreenApiService; it sends a caller-built body and returns an untyped payload.
 */
package com.ixrovio.streaming.data.api

import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.mivomex.xiaoyuzhou")
@Host("https://gateway.streaming.example")
interface ScreenApiServiceNew {
    @POST("/live/action/definition/switch")
    fun switchActionDefinition(@Body body: RequestBody): Flowable<ResponseResult<Any>>
}
