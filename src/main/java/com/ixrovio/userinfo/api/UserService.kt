/*
 * Declares the Retrofit POST endpoints that UserApi calls; each sends a nullable RequestBody as
 * the body and emits a nullable ResponseResult wrapping a nullable bean.
 */
package com.ixrovio.userinfo.api

import com.ixrovio.userinfo.bean.IdentityAuthInfo
import com.ixrovio.userinfo.bean.UserInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both class annotations come from the elralix net package, not Retrofit.
 */
@ApplicationId("com.example.app")
@Host("https://api.service.example")
interface UserService {

    @POST("/auth/get")
    fun requestAuthInfo(
        @Body body: RequestBody?
    ): Flowable<ResponseResult<IdentityAuthInfo?>?>

    @POST("/user/info")
    fun requestUserInfo(
        @Body body: RequestBody?
    ): Flowable<ResponseResult<UserInfo?>?>
}
