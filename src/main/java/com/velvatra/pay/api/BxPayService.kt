/*
 * Declares the recharge endpoint: a POST that takes a ready-built request body and returns a
 * Flowable of ResponseResult wrapping PayResultInfo, called by XxqPayApi.pay.
 */
package com.velvatra.pay.api

import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import com.velvatra.pay.api.model.PayResultInfo

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.mivomex.xiaoyuzhou")
@Host("https://api.recharge.example")
interface BxPayService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root.
     */
    @POST("/recharge/v1/recharge")
    fun recharge(@Body requestBody: RequestBody): Flowable<ResponseResult<PayResultInfo>>

}
