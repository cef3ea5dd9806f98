/*
 * Retrofit interface exposing the user agreement GET as a property, which AppApi.getAgreements
 * unwraps into AgreementsInfo.
 */
package com.ixrovio.helper.container.data.api

import com.ixrovio.helper.container.data.bean.AgreementsInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import retrofit2.http.GET

@ApplicationId("com.ixrovio.helper")
@Host("https://api.helper-app.example")
interface AppApiService {
    /**
     * 用户协议
     */
    @get:GET("config/user/agreement")
    val userAgreement: Flowable<ResponseResult<AgreementsInfo>>
}
