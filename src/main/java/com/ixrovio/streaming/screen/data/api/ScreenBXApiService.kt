/*
 * Declares the Retrofit POST endpoint that returns a CommonQiniuToken wrapped in ResponseResult;
 * host and application id come from the class annotations, and the caller supplies the body
 * already built.
 */
package com.ixrovio.streaming.screen.data.api

import com.ixrovio.streaming.screen.data.bean.CommonQiniuToken
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.example.streaming")
@Host("https://api.streaming.example")
interface ScreenBXApiService {

    @POST("/content/v2/unify/getToken")
    fun getToken(@Body requestBody: RequestBody): Flowable<ResponseResult<CommonQiniuToken>>

}
