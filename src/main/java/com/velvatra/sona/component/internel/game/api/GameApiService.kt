/*
 * Declares the game backend endpoints as a Retrofit interface, with the @Host annotation giving
 * their base address. Each call returns an RxJava Flowable of ResponseResult wrapping the typed
 * payload. GET endpoints send their arguments as query parameters. POST endpoints take a
 * caller-built OkHttp RequestBody, so the caller chooses both the body content and its media type.
 */
package com.velvatra.sona.component.internel.game.api

import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import com.velvatra.sona.component.internel.game.data.GameLaunchResponse
import com.velvatra.sona.component.internel.game.data.RobotResp
import com.velvatra.sona.component.internel.game.data.TeamInviteMember
import com.velvatra.sona.component.internel.game.data.TeamInviteResponse
import com.velvatra.sona.component.internel.game.data.TeamSeat
import com.velvatra.sona.component.internel.game.data.UserInfo

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Host("https://api.games.example")
interface GameApiService {

    /**
     * Declared as operator get, so callers may also write service[gameId] to fetch the team seats.
     */
    @GET("/sona/game/info/team")
    operator fun get(
        @Query("gameId") gameId: String?
    ): Flowable<ResponseResult<TeamSeat>>

    //开始游戏
    @POST("/sona/game/start")
    fun start(
        @Body requestBody: RequestBody?
    ): Flowable<ResponseResult<GameLaunchResponse>>

    //结束游戏
    @POST("/sona/game/end")
    fun end(
        @Body requestBody: RequestBody?
    ): Flowable<ResponseResult<Boolean>>

    //退出队伍
    @POST("/sona/game/team/leave")
    fun leave(
        @Body requestBody: RequestBody?
    ): Flowable<ResponseResult<Boolean>>

    //机器人
    @POST("/sona/game/robot/start")
    fun robotStart(
        @Body requestBody: RequestBody?
    ): Flowable<ResponseResult<RobotResp>>

    //用户邀请
    @POST("/sona/game/user/invite")
    fun invite(
        @Body requestBody: RequestBody?
    ): Flowable<ResponseResult<Boolean>>

    //邀请处理
    @POST("/sona/game/user/invite/handle")
    fun inviteHandle(
        @Body requestBody: RequestBody?
    ): Flowable<ResponseResult<Boolean>>

    /**
     * limit is a non-null Int, so it is always sent. Retrofit leaves out a null roomId or anchor
     * query parameter rather than sending it empty.
     */
    @GET("/sona/game/v2/online/list")
    fun list(
        @Query("roomId") roomId: String?, @Query("anchor") anchor: String?,
        @Query("limit") limit: Int
    ): Flowable<ResponseResult<TeamInviteResponse>>

    /**
     * Returns the matching members as a plain list, not the TeamInviteResponse wrapper that list
     * uses.
     */
    @GET("/sona/game/online/search")
    fun search(
        @Query("roomId") roomId: String?, @Query("keyword") keyword: String?
    ): Flowable<ResponseResult<List<TeamInviteMember>>>

    /**
     * Looks up a single user's info by uid.
     */
    @GET("/sona/user/info/simple")
    fun info(
        @Query("uid") uid: String?
    ): Flowable<ResponseResult<UserInfo>>
}
