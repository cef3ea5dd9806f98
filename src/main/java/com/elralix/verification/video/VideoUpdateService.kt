/*
 * Retrofit interface that POSTs a TokenRequest body to the getToken path on the host named in
 * @Host and returns the wrapped UnifyTokenMo as a Flowable.
 */
package com.elralix.verification.video

import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

@Host("https://api.verify.example")
interface VideoUpdateService {

    @POST("content/v1/unify/getToken")
    fun fetchToken(@Body body: TokenRequest): Flowable<ResponseResult<UnifyTokenMo>>
}
