/*
 * Declares the Retrofit endpoint for the white-list domains: a body-less POST to /config/whitelist
 * on the host named by the Host annotation.
 */
package com.velvatra.android.h5container.util

import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import com.velvatra.android.h5container.entity.WhiteDomain
import io.reactivex.Flowable
import retrofit2.http.POST

@Host("https://gateway.site-a.example")
interface DomainApiService {
    /**
     * 获取白名单域名
     */
    @POST("/config/whitelist")
    fun fetchWhiteDomains(): Flowable<ResponseResult<ArrayList<WhiteDomain>>>
}
