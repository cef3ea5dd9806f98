/*
 * Declares the account-info endpoint: a POST that takes a ready-built body and returns a Flowable
 * of ResponseResult wrapping AccountBalance, called by XxqPayApi.queryAccountBalance.
 */
package com.velvatra.pay.api

import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import com.velvatra.pay.api.model.AccountBalance

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.mivomex.xiaoyuzhou")
@Host("https://api.account.example")
interface XxqPayService {

    @POST("/trade/account/info")
    fun queryAccountInfo(@Body requestBody: RequestBody): Flowable<ResponseResult<AccountBalance>>

}
