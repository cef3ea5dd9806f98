/*
 * Retrofit declaration for the invite-handling call: a POST with a raw request body that answers
 * with a Flowable of a wrapped Boolean result.
 */
package com.velvatra.sonavideoplayer.api

import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

@Host("https://api.sample.example")
interface SonaPlayerService {

    /**
     * 处理游戏邀请
     */
    @POST("/sona/game/user/invite/handle")
    fun handleInvite(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

}
