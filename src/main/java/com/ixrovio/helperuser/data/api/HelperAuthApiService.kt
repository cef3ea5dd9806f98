/*
 * Retrofit interface for the login call used by HelperAuthApi, with its application id and host
 * set by class annotations.
 */
package com.ixrovio.helperuser.data.api

import com.ixrovio.helperuser.data.res.HelperAuthInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.ixrovio.helper")
@Host("https://api.hibixin.com")
interface HelperAuthApiService {

    /**
     * Posts the prebuilt body, and the reply comes back wrapped in ResponseResult.
     */
    @POST("/passport/auth/v1/app/login")
    fun login(@Body body: RequestBody): Flowable<ResponseResult<HelperAuthInfo>>
}
