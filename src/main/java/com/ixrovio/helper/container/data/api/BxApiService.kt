/*
 * Retrofit interface for two POST endpoints on the host given in @Host. Each takes a prebuilt
 * RequestBody and returns a wrapped ResponseResult, and AppApi builds those bodies and unwraps the
 * app config and upload token results.
 */
package com.ixrovio.helper.container.data.api

import com.ixrovio.helper.container.data.bean.BxQiniuToken
import com.ixrovio.helper.container.data.bean.HelperAppConfig
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.ixrovio.helper")
@Host("https://api.content-service.example")
interface BxApiService {

    @POST("/config/client/appconfig")
    fun getAppConfig(@Body body: RequestBody?): Flowable<ResponseResult<HelperAppConfig>>

    @POST("/content/v1/unify/getToken")
    fun getUploadToken(@Body body: RequestBody?): Flowable<ResponseResult<BxQiniuToken>>
}
