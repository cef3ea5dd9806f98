/*
 * A Retrofit interface with two POST endpoints that send the request object as the body and return
 * a Flowable of ResponseResult. VerifyNetApi gets it from ApiServiceManager and adds scheduling.
 */
package com.elralix.verification.repo

import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

@Host("https://api.service.example")
interface VerifyNetService {
    @POST("config/v1/security/check/init")
    fun initVerify(@Body request: VerifyInitRequest): Flowable<ResponseResult<VerifyInitResponse>>

    @POST("config/v1/security/check/result")
    fun queryVerifyResult(@Body request: VerifyResultRequest): Flowable<ResponseResult<VerifyNetResult>>
}
