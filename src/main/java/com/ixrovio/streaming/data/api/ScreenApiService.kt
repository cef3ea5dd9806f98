/*
 * Declares the Retrofit endpoints the streaming screens call for live rooms, moderation, notices,
 * rewards, anchor settings and upload tokens. Each method returns a Flowable of ResponseResult
 * that wraps the payload. With Retrofit's RxJava adapter, a request goes out only when its
 * Flowable is subscribed. Most POST methods take a ready-made okhttp RequestBody, so callers build
 * and encode the request themselves. GET methods pass ids through the path or the query string.
 */
package com.ixrovio.streaming.data.api

import com.ixrovio.baselive.user.model.FansMaterialBean
import com.ixrovio.streaming.data.bean.AccompanyException
import com.ixrovio.streaming.data.bean.AuthorInfo
import com.ixrovio.streaming.data.bean.CheckAccompany
import com.ixrovio.streaming.data.bean.LiveManageInfo
import com.ixrovio.live.liveroom.common.data.bean.LiveMembersBean
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.live.liveroom.common.data.bean.NoticeInfo
import com.ixrovio.streaming.data.bean.PlayNaturalInfo
import com.ixrovio.streaming.data.bean.PlayWidthBannerResult
import com.ixrovio.streaming.data.bean.PromoteResponse
import com.ixrovio.streaming.data.bean.QiniuToken
import com.ixrovio.streaming.data.bean.ScreenBaseBean
import com.ixrovio.streaming.data.bean.ScreenQuality
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.ixrovio.live.pages.api.bean.res.StreamPermissionInfo
import com.ixrovio.streaming.data.bean.StreamRoomInfo
import com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.ToplistEntity
import com.ixrovio.userinfo.bean.IdentityAuthInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path below starts with a slash, so Retrofit resolves it from the root of the base URL and
 * ignores any base path.
 */
@ApplicationId("com.ixrovio.helper")
@Host("https://api.streaming.example")
interface ScreenApiService {
    @POST("/auth/get")
    fun getIdentityAuth(@Body body: RequestBody): Flowable<ResponseResult<IdentityAuthInfo>>

    @POST("/fun/share")
    fun shareFun(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * The room calls share the /live/v2/room prefix; pre returns a PlayWidthBannerResult, while
     * create returns a StreamRoomInfo.
     */
    @POST("/live/v2/room/pre")
    fun preLiveRoom(@Body body: RequestBody): Flowable<ResponseResult<PlayWidthBannerResult>>

    @POST("/live/v2/room/create")
    fun createLiveRoom(@Body body: RequestBody): Flowable<ResponseResult<StreamRoomInfo>>

    @POST("/live/anchor/permission/check")
    fun checkStreamPermission(@Body body: RequestBody): Flowable<ResponseResult<StreamPermissionInfo>>

    @POST("/dock/qiniu/token/live")
    fun getQiniuToken(@Body body: RequestBody): Flowable<ResponseResult<QiniuToken>>

    @POST("/live/v2/room/stop")
    fun stopLiveRoom(@Body body: RequestBody): Flowable<ResponseResult<StreamEndInfo>>

    @POST("/live/v2/room/audiences/online")
    fun getOnlineAudiences(@Body body: RequestBody): Flowable<ResponseResult<LiveMembersBean>>

    @POST("/accompany/exception/query")
    fun queryAccompanyException(@Body body: RequestBody): Flowable<ResponseResult<AccompanyException>>

    @POST("/user/relation/follow")
    fun followUser(@Body body: RequestBody): Flowable<ResponseResult<ScreenBaseBean>>

    @POST("/user/relation/unfollow")
    fun unfollowUser(@Body body: RequestBody): Flowable<ResponseResult<ScreenBaseBean>>

    /**
     * Mute and kick each have a cancel counterpart, and all four return only a Boolean result.
     */
    @POST("/live/command/mute")
    fun muteUser(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    @POST("/live/command/mute/cancel")
    fun cancelMute(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    @POST("/live/command/kick")
    fun kickUser(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    @POST("/live/command/kick/cancel")
    fun cancelKick(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * GET and POST share this path with the room id placed in the URL, so liveRoomId "42" gives
     * /live/notice/42.
     */
    @GET("/live/notice/{liveRoomId}")
    fun getLiveNotice(@Path(value = "liveRoomId") liveRoomId: String): Flowable<ResponseResult<NoticeInfo>>

    /**
     * Daily and weekly rewards send the room as a query parameter, so liveRoomId "42" yields
     * /trade/v2/daily/reward?liveRoomId=42.
     */
    @GET("/trade/v2/daily/reward")
    fun getDailyReward(@Query("liveRoomId") liveRoomId: String): Flowable<ResponseResult<ToplistEntity>>

    @GET("/trade/v2/week/reward")
    fun getWeekReward(@Query("liveRoomId") liveRoomId: String): Flowable<ResponseResult<ToplistEntity>>

    @POST("/live/notice/{liveRoomId}")
    fun postLiveNotice(@Path(value = "liveRoomId") liveRoomId: String, @Body body: RequestBody): Flowable<ResponseResult<Any>>

    @POST("/live/command/admin/add")
    fun addAdmin(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    @POST("/live/command/admin/remove")
    fun removeAdmin(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    @POST("/live/command/management/query")
    fun queryCommandManagement(@Body body: RequestBody): Flowable<ResponseResult<LiveManageInfo>>

    /**
     * A POST with no body; its only input is promoteId in the path.
     */
    @POST("/categories/stop/prompt/{promoteId}")
    fun stopPromotePrompt(@Path("promoteId") promoteId:Long):Flowable<ResponseResult<Boolean>>

    @GET("/live/anchor/config")
    fun getAnchorConfig(@Query("liveType") liveType: Int): Flowable<ResponseResult<AuthorInfo>>

    @GET("/fans/club/material")
    fun getFansClubMaterial(): Flowable<ResponseResult<MutableList<FansMaterialBean>>>

    @POST("/live/user/info")
    fun queryLivePeopleInfo(@Body body: RequestBody): Flowable<ResponseResult<LivePeopleInfo>>

    @GET("/live/anchor/exam/result")
    fun getAnchorExamResult(@Query("examType") examType: String): Flowable<ResponseResult<PlayNaturalInfo>>

    @GET("/categories/promote/rule/{categoryId}")
    fun getPromoteRule(@Path("categoryId") categoryId: Long): Flowable<ResponseResult<PromoteResponse>>

    /**
     * The payload type is nullable, so a successful result may still carry no CheckAccompany.
     */
    @GET("/accompany/anchor/game/info/{gameId}")
    fun getAccompanyGameInfo(@Path("gameId") gameId: Int): Flowable<ResponseResult<CheckAccompany?>>

    /**
     * Takes no parameters, and the qualities come back as an ArrayList inside the ResponseResult.
     */
    @GET("/live/config/stream/app")
    fun getStreamQualities(): Flowable<ResponseResult<ArrayList<ScreenQuality>>>
}
