/*
 * Declares two Retrofit POST endpoints under a separate host that return Qiniu upload tokens: the
 * v1 path yields a SpeedQiniuToken and the v2 path a CommonQiniuToken.
 */
package com.ixrovio.streaming.data.api

import com.ixrovio.streaming.data.bean.CommonQiniuToken
import com.ixrovio.streaming.data.bean.SpeedQiniuToken
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.ixrovio.helper")
@Host("https://api.content.example")
interface ScreenBXApiService {
    @POST("/content/v1/unify/getToken")
    fun getSpeedQiniuToken(@Body body: RequestBody): Flowable<ResponseResult<SpeedQiniuToken>>

    /**
     * Takes the same request shape as the v1 call; only the path version and the result type
     * differ.
     */
    @POST("/content/v2/unify/getToken")
    fun getCommonQiniuToken(@Body body: RequestBody): Flowable<ResponseResult<CommonQiniuToken>>
}
