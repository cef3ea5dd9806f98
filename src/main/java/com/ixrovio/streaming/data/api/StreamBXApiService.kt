/*
 * Declares two token endpoints on a third host: versions v1 and v2 of the same unify/getToken
 * path. Each is parsed into its own token type and is sent only when its Flowable is subscribed.
 */
package com.ixrovio.streaming.data.api

import com.ixrovio.streaming.data.bean.SpeedQiniuToken
import com.ixrovio.streaming.screen.data.bean.CommonQiniuToken
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.example.streamapp")
@Host("https://api.socialapp.example")
interface StreamBXApiService {

    /**
     * 获取极限网速token
     */
    @POST("/content/v1/unify/getToken")
    fun getSpeedQiniuToken(@Body body: RequestBody): Flowable<ResponseResult<SpeedQiniuToken>>

    /**
     * 获取通用上传token
     */
    @POST("/content/v2/unify/getToken")
    fun getCommonQiniuToken(@Body body: RequestBody): Flowable<ResponseResult<CommonQiniuToken>>
}
