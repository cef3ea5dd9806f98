/*
 * Declares the Retrofit-style endpoints for the IM module's business calls: emoticons, follow and
 * block relations, gift rewards, notice and interaction pages, union message handling, a playback
 * check and a live upload token. Every method returns a Flowable of ResponseResult, so callers
 * subscribe and unwrap the typed payload from the shared wrapper. Every method except the two GETs
 * posts a RequestBody built by the caller, which therefore owns the JSON shape each endpoint
 * expects.
 */
package com.ixrovio.im.data.api

import com.ixrovio.im.data.bean.ConfirmVideoItem
import com.ixrovio.im.data.bean.IMQiniuEntity
import com.ixrovio.im.data.bean.InteractNotifyList
import com.ixrovio.im.data.bean.NoticeList
import com.ixrovio.im.data.bean.NotifyUnionList
import com.ixrovio.im.data.bean.SimpleEmoticonsInfo
import com.ixrovio.im.data.bean.UnionMsgCheckResult
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import java.util.ArrayList
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The same path, /message/official/notify/page, is declared twice below, so one response can be
 * read either as a NoticeList or as a NotifyUnionList, depending on which method the caller picks.
 */
@ApplicationId("com.example.app")
@Host("https://api.app.example")
interface IMBusinessApiService {


    /**
     * 表情列表
     */
    @GET("/user/emoticon")
    fun getEmoticons(): Flowable<ResponseResult<ArrayList<SimpleEmoticonsInfo>>>

    /**
     * The payload type is Any, so no typed result is declared and callers can only rely on the
     * ResponseResult wrapper.
     */
    @POST("/user/empiric/report")
    fun reportEmpiric(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * Posts an action on a union message, and the server's Boolean comes back as the payload.
     */
    @POST("/union/handle/unionmsg")
    fun handleUnionMsg(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 互动通知
     */
    @POST("/message/interact/page")
    fun getInteractNotifyPage(@Body body: RequestBody): Flowable<ResponseResult<InteractNotifyList>>

    /**
     * 系统通知
     */
    @POST("/message/official/notify/page")
    fun getOfficialNoticePage(@Body body: RequestBody): Flowable<ResponseResult<NoticeList>>

    /**
     * 系统通知
     */
    @POST("/message/official/notify/page")
    fun getOfficialNotifyUnionPage(@Body body: RequestBody): Flowable<ResponseResult<NotifyUnionList>>

    /**
     * Uses the /check sub-path of the handling endpoint above, and returns an UnionMsgCheckResult
     * instead of a Boolean.
     */
    @POST("/union/handle/unionmsg/check")
    fun checkUnionMsg(@Body body: RequestBody): Flowable<ResponseResult<UnionMsgCheckResult>>


    /**
     * 关注
     */
    @POST("/user/relation/follow")
    fun followUser(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 取消关注
     */
    @POST("/user/relation/unfollow")
    fun unfollowUser(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 拉黑
     */
    @POST("/user/relation/block")
    fun blockUser(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 解除拉黑
     */
    @POST("/user/relation/unblock")
    fun unblockUser(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 打赏礼物
     */
    @POST("/trade/reward/gift")
    fun rewardGift(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 互动-历史通知
     */
    @POST("/message/union/log")
    fun getUnionMsgLog(@Body body: RequestBody): Flowable<ResponseResult<NotifyUnionList>>

    /**
     * 查询是否有回看视频
     */
    @GET("live/video/playback/exist")
    fun getVideoPlaybackExist(@Query("funId") body: String):Flowable<ResponseResult<ConfirmVideoItem>>

    /**
     * 获取直播7牛云token
     */
    @POST("/dock/qiniu/token/live")
    fun getQiniuLiveToken(@Body body: RequestBody): Flowable<ResponseResult<IMQiniuEntity>>
}
