/*
 * Retrofit interface for the user info call used by HelperUserApi; it has the same application id
 * as the auth service but a different host.
 */
package com.ixrovio.helperuser.data.api

import com.ixrovio.userinfo.bean.UserInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.ixrovio.helper")
@Host("https://api.xxqapp.cn")
interface HelperUserApiService {

    @POST("/user/info")
    fun getUserInfo(@Body body: RequestBody): Flowable<ResponseResult<UserInfo>>
}
