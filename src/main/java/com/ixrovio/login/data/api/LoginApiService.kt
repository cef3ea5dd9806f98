/*
 * Declares the Retrofit POST endpoints behind LoginApi. Each takes a prebuilt JSON RequestBody and
 * returns a Flowable of the ResponseResult envelope, which LoginApi unwraps. The class annotations
 * are read by the network module that builds the service.
 */
package com.ixrovio.login.data.api

import com.ixrovio.login.data.response.CodeSmsInfo
import com.ixrovio.login.data.response.CountryListBean
import com.ixrovio.login.data.response.LoginResponseModel
import com.ixrovio.login.data.response.SendCodeModel
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The passport calls of the login pages: SMS codes, the login forms, mobile binding, the grant for
 * another app, the country list and a new account's profile.
 */
@ApplicationId("com.example.app")
@Host("https://api.service.example")
interface LoginApiService {

    /**
     * Sends the SMS code that the verify endpoint below then checks.
     */
    @POST("/passport/login/sms/send")
    fun sendSmsCode(@Body body: RequestBody): Flowable<ResponseResult<SendCodeModel>>

    @POST("/passport/login/sms/verify")
    fun verifySmsCode(@Body body: RequestBody): Flowable<ResponseResult<CodeSmsInfo>>

    /**
     * Logs in with the ticket from the verify step.
     */
    @POST("/passport/login/mobile")
    fun loginWithCode(@Body body: RequestBody): Flowable<ResponseResult<LoginResponseModel>>

    @POST("/passport/login/password")
    fun loginWithPassword(@Body body: RequestBody): Flowable<ResponseResult<LoginResponseModel>>

    /**
     * Logs in with a carrier one-key token.
     */
    @POST("/passport/login/onekey")
    fun loginWithCarrierToken(@Body body: RequestBody): Flowable<ResponseResult<LoginResponseModel>>

    @POST("/passport/login/huawei")
    fun loginWithHuaweiToken(@Body body: RequestBody): Flowable<ResponseResult<LoginResponseModel>>

    @POST("/passport/mobile/bind")
    fun bindMobile(@Body body: RequestBody): Flowable<ResponseResult<LoginResponseModel>>

    /**
     * Answers with the login model, not a bare token string.
     */
    @POST("/passport/app/token")
    fun getAppToken(@Body body: RequestBody): Flowable<ResponseResult<LoginResponseModel>>

    /**
     * Returns an ArrayList so callers get a mutable list type.
     */
    @POST("/passport/country/list")
    fun getCountryList(@Body body: RequestBody): Flowable<ResponseResult<ArrayList<CountryListBean>>>

    @POST("/passport/nickname/check")
    fun checkNickname(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * Saves a new account's profile and reports success as a Boolean.
     */
    @POST("/passport/profile/complete")
    fun updateUserInfo(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>
}
