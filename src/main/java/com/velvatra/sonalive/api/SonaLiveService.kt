/*
 * Declares the Retrofit POST endpoints that SonaLiveApi calls. Each one takes a prebuilt
 * RequestBody and returns a Flowable of ResponseResult, which wraps either a Boolean or a
 * SonaGameInfo.
 */
package com.velvatra.sonalive.api

import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import com.velvatra.sonalive.data.SonaGameInfo
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The paths below begin with a slash, so Retrofit resolves them from the root of the host that is
 * set here.
 */
@Host("https://api.service.example")
interface SonaLiveService {

    /**
     * 发起游戏邀请
     * @param body 参数
     */
    @POST("/sona/game/user/invite")
    fun invite(
            @Body body: RequestBody
    ): Flowable<ResponseResult<Boolean>>

    /**
     * 处理游戏邀请
     * @param body 参数
     */
    @POST("/sona/game/user/invite/handle")
    fun handleInvite(
            @Body body: RequestBody
    ): Flowable<ResponseResult<Boolean>>

    /**
     * 开始游戏
     * @param body 参数
     */
    @POST("/sona/game/start")
    fun startGame(
            @Body body: RequestBody
    ): Flowable<ResponseResult<SonaGameInfo>>

    /**
     * 结束游戏
     * @param body 参数
     */
    @POST("/sona/game/end")
    fun endGame(
            @Body body: RequestBody
    ): Flowable<ResponseResult<Boolean>>


}
