/*
 * Declares the live-room POST endpoints as a Retrofit interface. Each method returns a Flowable of
 * ResponseResult wrapping the typed payload. With Retrofit's RxJava adapter, the call is made only
 * when the Flowable is subscribed. Almost every method takes a prebuilt RequestBody, so the caller
 * chooses the field names. The class-level annotations tie the interface to an application id and
 * a base host for the network layer.
 */
package com.ixrovio.live.liveroom.common.data.api

import com.ixrovio.baselive.im.msg.DoodleGameMessage
import com.ixrovio.baselive.im.msg.GrabHeadLinesInfo
import com.ixrovio.baselive.user.model.ReBroadcastInfo
import com.ixrovio.live.liveroom.common.data.bean.AVPKLinkData
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeatInfo
import com.ixrovio.live.liveroom.common.data.bean.DrawGuessResult
import com.ixrovio.live.liveroom.common.data.bean.GameData
import com.ixrovio.live.liveroom.common.data.bean.GameStateInfoVO
import com.ixrovio.live.liveroom.common.data.bean.OccupyResult
import com.ixrovio.live.liveroom.common.data.bean.PlayerGameInfoVO
import com.ixrovio.live.liveroom.common.data.bean.RTCInfo
import com.ixrovio.live.liveroom.common.data.bean.RecommendInfo
import com.ixrovio.live.liveroom.common.data.bean.SeatUpData
import com.ixrovio.live.liveroom.common.data.bean.SlideInfo
import com.ixrovio.live.liveroom.common.data.bean.WakeUpBean
import com.ixrovio.live.liveroom.common.data.beannew.CategoryLabelInfo
import com.ixrovio.live.liveroom.common.data.beannew.CategorySecondInfo
import com.ixrovio.live.pages.api.bean.res.LiveHomeInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * These annotations come from the same network library whose ApiServiceManager hands out service
 * instances. They give this interface its application id and its base host, so every path below is
 * resolved against that host.
 */
@ApplicationId("com.example.liveapp")
@Host("https://service.example")
interface LiveApiNewService {

    /**
     * This is the only endpoint that takes a typed object instead of a RequestBody. Its body is
     * produced from RecommendInfo by Retrofit's converter.
     */
    @POST("/home/rec/v1/swipe")
    fun swipeRecommend(@Body body: RecommendInfo): Flowable<ResponseResult<SlideInfo>>

    /**
     * ResponseResult<Any> leaves the payload untyped, so callers can check only the wrapper and
     * not rely on the data's shape.
     */
    @POST("/interactive/game/end")
    fun endGame(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    @POST("/interactive/game/user/game")
    fun getPlayerGame(@Body body: RequestBody): Flowable<ResponseResult<PlayerGameInfoVO>>

    /**
     * The payload is a mutable list of game states. The list type must match what the response
     * deserializes into.
     */
    @POST("/interactive/game/state/list")
    fun getGameStateList(@Body body: RequestBody): Flowable<ResponseResult<MutableList<GameStateInfoVO>>>

    /*获取分类标签列表*/
    @POST("/home/category/v1/kkp/label")
    fun getCategoryLabels(@Body body: RequestBody): Flowable<ResponseResult<MutableList<CategoryLabelInfo>>>

    /*获取小分类列表*/
    @POST("/home/category/v1/kkp")
    fun getCategorySecondList(@Body body: RequestBody): Flowable<ResponseResult<MutableList<CategorySecondInfo>>>

    @POST("/home/rec/v1/display")
    fun getLiveHome(@Body body: RequestBody): Flowable<ResponseResult<LiveHomeInfo>>

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path.
     * With a host-only base it reaches the same place as /accompany/report/ready.
     */
    @POST("accompany/report/ready")
    fun reportReady(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * This is the draw-game answer endpoint on its v2 path. The result comes back as
     * DrawGuessResult.
     */
    @POST("/draw/game/answer/v2")
    fun submitDrawAnswer(@Body body: RequestBody): Flowable<ResponseResult<DrawGuessResult>>

    /**
     * 加入画词面板
     */
    @POST("/draw/game/join")
    fun joinDrawGame(@Body body: RequestBody): Flowable<ResponseResult<DoodleGameMessage.DoodleGameInfo>>

    /**
     *观众端心跳
     */
    @POST("/live/audience/heartbeat")
    fun audienceHeartbeat(@Body body: RequestBody): Flowable<ResponseResult<Unit>>


    /**
     *主播心跳
     */
    @POST("/live/anchor/heartbeat")
    fun anchorHeartbeat(@Body body: RequestBody): Flowable<ResponseResult<Unit>>

    /**
     * The response data is a single GameData object, not a list.
     */
    @POST("/draw/game/common/list")
    fun getGameList(@Body body: RequestBody): Flowable<ResponseResult<GameData>>


    /**
     * pk信息
     */
    @POST("/live/pk/info")
    fun getPkInfo(@Body body: RequestBody): Flowable<ResponseResult<AVPKLinkData>>

    @POST("/live/pk/continue/chat")
    fun continuePkChat(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * The mic management result is untyped, like the other Any endpoints.
     */
    @POST("/accompany/mic/manage")
    fun manageMic(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    @POST("/accompany/query/rtcInfo")
    fun queryRtcInfo(@Body body: RequestBody): Flowable<ResponseResult<RTCInfo>>

    @POST("/accompany/invite/handle/seat")
    fun handleSeatInvite(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * This posts to the same path as endAccompanyWithResult, which reads the payload as Boolean
     * instead of Any. The two methods can be changed independently.
     */
    @POST("/accompany/end")
    fun endAccompany(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    @POST("/accompany/seat/kick")
    fun kickSeat(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    @POST("/accompany/seat/info")
    fun getSeatInfo(@Body body: RequestBody): Flowable<ResponseResult<AccompanySeatInfo>>

    /**
     * upSeat, upSeatFree and upSeatPay post to sibling paths and all return SeatUpData.
     */
    @POST("/accompany/seat/up")
    fun upSeat(@Body body: RequestBody): Flowable<ResponseResult<SeatUpData>>

    @POST("/accompany/seat/up/free")
    fun upSeatFree(@Body body: RequestBody): Flowable<ResponseResult<SeatUpData>>

    @POST("/accompany/seat/up/pay")
    fun upSeatPay(@Body body: RequestBody): Flowable<ResponseResult<SeatUpData>>

    /**
     * The cancel, down, intend and continue endpoints report only a Boolean result in the payload.
     */
    @POST("/accompany/seat/up/pay/cancel")
    fun cancelSeatPay(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * Occupying a seat returns its own OccupyResult instead of SeatUpData.
     */
    @POST("/accompany/seat/up/occupy")
    fun occupySeat(@Body body: RequestBody): Flowable<ResponseResult<OccupyResult>>

    @POST("/accompany/seat/down")
    fun downSeat(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    @POST("/accompany/intend")
    fun intendAccompany(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    @POST("/accompany/end")
    fun endAccompanyWithResult(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 直播间唤醒
     */
    @POST("/live/action/room/wake/up")
    fun wakeUpRoom(@Body body: RequestBody): Flowable<ResponseResult<WakeUpBean>>
    /**
     * 主播任务
     * 上报主播端操作
     */
    @POST("/anchor/task/v1/report/action")
    fun reportAnchorAction(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 直播比赛入口
     */
    @POST("/live/competition/entrance")
    fun getCompetitionEntrance(@Body body: RequestBody): Flowable<ResponseResult<MutableList<GrabHeadLinesInfo>>>


    /**
     * This is the last endpoint, and it returns ReBroadcastInfo.
     */
    @POST("/broadcast/info")
    fun getBroadcastInfo(@Body body: RequestBody): Flowable<ResponseResult<ReBroadcastInfo>>

}
