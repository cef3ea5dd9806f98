/*
 * Declares the search endpoint as a Retrofit interface: one POST whose body the caller builds,
 * answered with a Flowable of the wrapped Search result.
 */
package com.ixrovio.live.pages.api

import com.ixrovio.live.pages.api.bean.res.Search
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 *搜索请求接口【服务】
 */

@ApplicationId("com.mivomex.xiaoyuzhou")
@Host("https://api.search-host.example")
interface BixinApiService {
    @POST("search/v1/index")
    fun search(@Body body: RequestBody): Flowable<ResponseResult<Search>>
}
