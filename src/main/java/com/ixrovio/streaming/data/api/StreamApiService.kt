/*
 * Declares Retrofit endpoints for the streaming side: room create and stop, background music,
 * category promotion prompts, materials, tokens, drawing and common games, face-link matching,
 * invites, blacklists and history, game rounds, the tooth game, anchor configuration, the
 * beauty-face license and stream quality choices. Every method returns a Flowable of
 * ResponseResult. With Retrofit's RxJava adapter, no request is sent until something subscribes,
 * and each new subscription sends it again. POST methods with a body take a RequestBody the caller
 * has already built, so the caller sets its fields and media type and Retrofit forwards it
 * unchanged. The interface holds no state and enforces no call order; any sequencing, such as
 * confirming or readying a round, is left to callers.
 */
package com.ixrovio.streaming.data.api

import com.ixrovio.live.liveroom.common.data.bean.BackChoice
import com.ixrovio.live.liveroom.common.data.bean.StreamRoomInfo
import com.ixrovio.streaming.data.bean.AVLinkBlackPageResult
import com.ixrovio.streaming.data.bean.AVLinkGames
import com.ixrovio.streaming.data.bean.AVLinkHistoryPageResult
import com.ixrovio.streaming.data.bean.AVLinkPrivacySetting
import com.ixrovio.streaming.data.bean.AVLinkRecommend
import com.ixrovio.streaming.data.bean.Ambient
import com.ixrovio.streaming.data.bean.AuthorInfo
import com.ixrovio.streaming.data.bean.BackMusic
import com.ixrovio.streaming.data.bean.BackMusicResp
import com.ixrovio.streaming.data.bean.CustomerServiceInfo
import com.ixrovio.streaming.data.bean.DoodleChanceInfo
import com.ixrovio.streaming.data.bean.DoodleSponsorInfo
import com.ixrovio.streaming.data.bean.GameData
import com.ixrovio.streaming.data.bean.LicenseInfo
import com.ixrovio.streaming.data.bean.PromoteResponse
import com.ixrovio.streaming.data.bean.QiniuToken
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.data.bean.RoundPreviewInfo
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.ixrovio.streaming.data.bean.ToothChoose
import com.ixrovio.streaming.data.bean.ToothState
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult

import io.reactivex.Flowable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@ApplicationId("com.example.streamapp")
@Host("https://api.liveapp.example")
interface StreamApiService {

    //region 房间相关的
    /**
     * 创建房间
     */
    @POST("/live/v2/room/create")
    fun createLiveRoom(@Body body: RequestBody): Flowable<ResponseResult<StreamRoomInfo>>


    /**
     * 主播关播
     */
    @POST("/live/v2/room/stop")
    fun stopLiveRoom(@Body body: RequestBody): Flowable<ResponseResult<StreamEndInfo>>
    //endregion

    /**
     * 获取音乐列表
     */
    @GET("live/anchor/music/musicList/{type}")
    fun getMusicList(@Path("type") type: Int): Flowable<ResponseResult<BackMusicResp>>

    /**
     * 获取直播间分类推广配置
     */
    @GET("/categories/promote/rule/{categoryId}")
    fun getPromoteRule(@Path("categoryId")categoryId: Long): Flowable<ResponseResult<PromoteResponse>>

    /**
     * 获取音乐完整信息
     */
    @GET("live/anchor/music/musicFullInfo/{musicId}")
    fun getMusicFullInfo(@Path("musicId") musicId: String): Flowable<ResponseResult<BackMusic>>

    /**
     * 暂停/播放 音乐
     */
    @POST("live/anchor/music/play")
    fun playAnchorMusic(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 关闭提示
     */
    @POST("/categories/stop/prompt/{promoteId}")
    fun stopPromotePrompt(@Path("promoteId") promoteId: Long): Flowable<ResponseResult<Boolean>>

    /**
     * 添加音乐收藏
     */
    @GET("live/anchor/music/addFavorite/{musicId}")
    fun addMusicFavorite(@Path("musicId") musicId: String): Flowable<ResponseResult<Any>>

    /**
     * Counterpart of addMusicFavorite, with the same path shape: Retrofit URL-encodes musicId into
     * the segment, so an id of "a b" is sent as "a%20b". Like the other music paths it has no
     * leading slash, so Retrofit appends it to the base URL's path, while slash-led paths replace
     * that path. The two forms reach the same place only when the base URL has no path.
     */
    @GET("live/anchor/music/removeFavorite/{musicId}")
    fun removeMusicFavorite(@Path("musicId") musicId: String): Flowable<ResponseResult<Any>>

    /**
     * 获取背景音
     */
    @GET("/material/ambient")
    fun getAmbients(): Flowable<ResponseResult<List<Ambient>>>

    /**
     * 获取背景列表
     */
    @GET("/material/backgrounds")
    fun getBackgrounds(): Flowable<ResponseResult<List<BackChoice>>>

    /**
     * 获取七牛token
     */
    @POST("/dock/qiniu/token/live")
    fun getLiveQiniuToken(@Body body: RequestBody): Flowable<ResponseResult<QiniuToken>>


    /**
     * The reply is typed ResponseResult<Any>, so any payload comes back untyped; everything being
     * reported travels in the caller-built body, as with the other draw endpoints below.
     */
    @POST("/draw/face_bikini/report")
    fun reportFaceBikini(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 获取主播客服
     */
    @GET("/dock/online/service")
    fun getCustomerService(): Flowable<ResponseResult<CustomerServiceInfo>>

    /**
     * Although it fetches data, it is declared as POST, so every parameter for the rule must go in
     * the body rather than the URL; the answer is parsed into DoodleChanceInfo.
     */
    @POST("/draw/rule/anchor")
    fun getDoodleChanceRule(@Body body: RequestBody): Flowable<ResponseResult<DoodleChanceInfo>>

    /**
     * Declared with java.util.ArrayList rather than List, so callers receive a mutable list of
     * DoodleSponsorInfo that they can change in place without copying.
     */
    @POST("/draw/sponsor/list")
    fun listDoodleSponsors(@Body body: RequestBody): Flowable<ResponseResult<ArrayList<DoodleSponsorInfo>>>

    /**
     * Returns a Boolean inside ResponseResult, unlike the Any-typed end calls such as
     * endCommonGame and endFaceLink, so callers get a typed flag to check rather than an untyped
     * payload.
     */
    @POST("/draw/adventure/end")
    fun endDoodleAdventure(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 礼物消息监听
     */
    @POST("/trade/reward/msg/monitor")
    fun monitorRewardMessage(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 获取普通游戏列表
     */
    @POST("/games/common/list")
    fun listCommonGames(@Body body: RequestBody): Flowable<ResponseResult<GameData>>

    /**
     * 结束普通游戏
     */
    @POST("/games/common/end")
    fun endCommonGame(@Body body: RequestBody): Flowable<ResponseResult<Any>>

//region 连麦--------------------------------------------------------
    /**
     * 获取游戏中的状态
     */
    @GET("/games/state/{liveRoomId}")
    fun getGamesState(@Path("liveRoomId") liveRoomId: String):Flowable<ResponseResult<List<String>>>

    /**
     * 开始匹配
     */
    @POST("/live/facelink/matching")
    fun startFaceLinkMatching(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 取消匹配
     */
    @POST("/live/facelink/matching/cancel")
    fun cancelFaceLinkMatching(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 结束连麦
     */
    @POST("/live/facelink/end")
    fun endFaceLink(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 接受邀请连麦
     */
    @POST("/live/facelink/accept")
    fun acceptAVLinkInvite(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 拒绝邀请连麦
     */
    @POST("/live/facelink/reject")
    fun rejectAVLinkInvite(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 拒绝所有邀请连麦
     */
    @POST("/live/facelink/rejectAll")
    fun rejectAllAVLinkInvites(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 取消邀请连麦
     */
    @POST("/live/facelink/invite/cancel")
    fun cancelAVLinkInvite(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 邀请用户连麦
     */
    @POST("/live/facelink/invite")
    fun inviteAVLink(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 搜索连麦用户
     */
    @POST("/live/facelink/search")
    fun searchAVLink(@Body body: RequestBody): Flowable<ResponseResult<List<AVLinkRecommend>>>

    /**
     * 获取最近用户列表
     */
    @POST("/live/facelink/recent/list")
    fun listAVLinkRecent(@Body body: RequestBody): Flowable<ResponseResult<List<AVLinkRecommend>>>

    /**
     * 获取推荐列表
     */
    @POST("/live/facelink/recommend/list")
    fun listAVLinkRecommends(@Body body: RequestBody): Flowable<ResponseResult<List<AVLinkRecommend>>>

    /**
     * 不可用
     */
    @POST("/live/facelink/set/unavailable")
    fun setAVLinkUnavailable(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 可用
     */
    @POST("/live/facelink/set/available")
    fun setAVLinkAvailable(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 连麦游戏列表
     */
    @POST("/live/facelink/games")
    fun listAVLinkGames(@Body body: RequestBody): Flowable<ResponseResult<AVLinkGames>>

    /**
     * 重复本局
     */
    @POST("/live/round/recreate")
    fun recreateRound(@Body body: RequestBody): Flowable<ResponseResult<StreamRoomInfo>>

    /**
     * Round lifecycle calls split by reply type: endRound, readyRound and cancelRoundReady return
     * a Boolean, while recreateRound and confirmRound return a full StreamRoomInfo, so only the
     * latter two hand callers fresh room data to apply. All of them sit under /live/round rather
     * than /live/facelink.
     */
    @POST("/live/round/end")
    fun endRound(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>
    /**
     * 确认游戏
     */
    @POST("/live/round/confirm")
    fun confirmRound(@Body body: RequestBody): Flowable<ResponseResult<StreamRoomInfo>>

    /**
     * 取消准备
     */
    @POST("/live/round/ready/cancel")
    fun cancelRoundReady(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 准备好了
     */
    @POST("/live/round/ready")
    fun readyRound(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 获取本轮详细信息
     */
    @POST("/live/round/preview/info")
    fun getRoundPreviewInfo(@Body body: RequestBody): Flowable<ResponseResult<RoundPreviewInfo>>

    /**
     * 获取牙齿列表
     */
    @POST("/live/facelink/shark/tooth/list")
    fun listTeeth(@Body body: RequestBody): Flowable<ResponseResult<ArrayList<ToothState>>>

    /**
     * 选择牙齿
     */
    @POST("/live/facelink/shark/tooth/choose")
    fun chooseTooth(@Body body: RequestBody): Flowable<ResponseResult<ToothChoose>>

    /**
     * 获取连麦配置
     */
    @POST("/live/facelink/privacy/get")
    fun getAVLinkPrivacy(@Body body: RequestBody): Flowable<ResponseResult<AVLinkPrivacySetting>>
    /**
     * 更新连麦配置
     */
    @POST("/live/facelink/privacy/set")
    fun setAVLinkPrivacy(@Body body:RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 获取黑名单
     */
    @POST("live/facelink/backlist")
    fun listAVLinkBlacklist(@Body body: RequestBody): Flowable<ResponseResult<AVLinkBlackPageResult>>
    /**
     * 拉黑
     */
    @POST("live/facelink/backlist/put")
    fun putAVLinkBlacklist(@Body body: RequestBody):Flowable<ResponseResult<Boolean>>

    /**
     * 解除拉黑
     */
    @POST("live/facelink/backlist/remove")
    fun removeAVLinkBlacklist(@Body body: RequestBody):Flowable<ResponseResult<Boolean>>
    /**
     * 获取历史记录
     */
    @POST("live/facelink/history/list")
    fun listAVLinkHistory(@Body body: RequestBody):Flowable<ResponseResult<AVLinkHistoryPageResult>>
//endregion

    /**
     * 获取主播配置
     */
    @GET("/live/anchor/config")
    fun getAnchorConfig( @Query("liveType") liveType: Int): Flowable<ResponseResult<AuthorInfo>>

    /**
     * 请求美颜对应的证书
     */
    @POST("config/beautyFace")
    fun getBeautyFaceLicense(): Flowable<ResponseResult<LicenseInfo>>

    /**
     * Parameterless GET, so every subscription repeats an identical request. The choices arrive as
     * a mutable java.util.ArrayList of QualityChoice.
     */
    @GET("/live/config/stream/app")
    fun getStreamQualityChoices():Flowable<ResponseResult<ArrayList<QualityChoice>>>
}
