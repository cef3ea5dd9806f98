/*
 * Declares the Retrofit contract the live-room client uses to reach its backend. Each method binds
 * one HTTP verb and path to a Kotlin signature, and Retrofit generates the implementation at
 * runtime, so nothing here runs on its own. Callers do one of three things: build an okhttp
 * RequestBody themselves, pass a typed bean that a registered converter must serialize, or supply
 * @Query and @Path values that Retrofit writes into the URL. Results come back wrapped in
 * ResponseResult, mostly as an RxJava 2 Flowable and in two cases as a Retrofit Call. Several
 * paths are shared by two methods that read the same response as different types.
 */
package com.ixrovio.live.liveroom.common.data.api

import com.ixrovio.baselive.user.model.FansMaterialBean
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkSharkData
import com.ixrovio.live.liveroom.common.data.bean.AccountInfo
import com.ixrovio.live.liveroom.common.data.bean.AnnualActivityInfo
import com.ixrovio.live.liveroom.common.data.bean.BalanceInfo
import com.ixrovio.live.liveroom.common.data.bean.BusinessMessage
import com.ixrovio.live.liveroom.common.data.bean.BusinessOfficialMessage
import com.ixrovio.live.liveroom.common.data.bean.CheckActivityResult
import com.ixrovio.live.liveroom.common.data.bean.ChestData
import com.ixrovio.live.liveroom.common.data.bean.DoodleChannel
import com.ixrovio.live.liveroom.common.data.bean.DoodleStreamData
import com.ixrovio.live.liveroom.common.data.bean.FirstRecharge
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeReturnReward
import com.ixrovio.live.liveroom.common.data.bean.FirstRechargeReward
import com.ixrovio.live.liveroom.common.data.bean.GameData
import com.ixrovio.live.liveroom.common.data.bean.IdentityAuthInfo
import com.ixrovio.live.liveroom.common.data.bean.LiveHotWord
import com.ixrovio.live.liveroom.common.data.bean.LiveManageInfo
import com.ixrovio.live.liveroom.common.data.bean.LiveMembersBean
import com.ixrovio.live.liveroom.common.data.bean.LiveMicSequence
import com.ixrovio.live.liveroom.common.data.bean.LivePartsInfo
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.live.liveroom.common.data.bean.LiveRoomMore
import com.ixrovio.live.liveroom.common.data.bean.LiveRoomParts
import com.ixrovio.live.liveroom.common.data.bean.LiveSwitchInfo
import com.ixrovio.live.liveroom.common.data.bean.MicAnchorItem
import com.ixrovio.live.liveroom.common.data.bean.Noble
import com.ixrovio.live.liveroom.common.data.bean.NobleExperienceCardInfo
import com.ixrovio.live.liveroom.common.data.bean.NobleRankPrivilege
import com.ixrovio.live.liveroom.common.data.bean.NoticeInfo
import com.ixrovio.live.liveroom.common.data.bean.RTPLinkData
import com.ixrovio.live.liveroom.common.data.bean.ReceiveRedpacketResult
import com.ixrovio.live.liveroom.common.data.bean.RecommendInfo
import com.ixrovio.live.liveroom.common.data.bean.RedPacketInfoBean
import com.ixrovio.live.liveroom.common.data.bean.RoomInfo
import com.ixrovio.live.liveroom.common.data.bean.RoundOnBean
import com.ixrovio.live.liveroom.common.data.bean.SlideInfo
import com.ixrovio.live.liveroom.common.data.bean.SlidePageRequestV2
import com.ixrovio.live.liveroom.common.data.bean.StickerInfo
import com.ixrovio.live.liveroom.common.data.bean.TimeBoxDetail
import com.ixrovio.live.liveroom.common.data.bean.ToplistEntity
import com.ixrovio.live.liveroom.common.data.bean.UpdateModel
import com.ixrovio.live.liveroom.common.data.bean.ValentineScheme
import com.ixrovio.live.liveroom.common.data.bean.VoiceLinkStream
import com.ixrovio.live.liveroom.common.data.bean.XRayRewardResult
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationGiftInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftCacheInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftConfig
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftLevel
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftTabInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GoodsCheckInfoBean
import com.ixrovio.live.pages.api.bean.res.SimpleEmoticonsInfo
import com.ixrovio.live.pages.common.dialog.LiveRoomShareInfoEntity
import com.ixrovio.userinfo.bean.UserInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult

import io.reactivex.Flowable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@ApplicationId("YOUR_APPLICATION_ID")
@Host("https://api.liveroom.example")
interface LiveApiService {
    //直播间更多
    @POST("live/room/more")
    fun getLiveRoomMore(@Body body: RequestBody): Flowable<ResponseResult<LiveRoomMore>>

    //获取实名认证信息
    @POST("/auth/get")
    fun getIdentityAuth(@Body body: RequestBody): Flowable<ResponseResult<IdentityAuthInfo>>

    //标记消息已读
    @POST("/message/read")
    fun markMessageRead(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    //获取全部的贴纸数据
    @GET(value = "/goods/sticker/icon")
    fun getStickerIcons(): Flowable<ResponseResult<ArrayList<StickerInfo>>>

    //获取情人节活动档期
    @GET(value = "/trade/activity/valentine/scheme")
    fun getValentineScheme(@Query("isAnchor") isAnchor: Int):
            Flowable<ResponseResult<ValentineScheme>>

    //获取礼物等级
    @GET(value = "trade/gift/levelGift")
    fun getGiftLevel(@Query("giftId") giftId: Int, @Query("giftType") giftType: Int):
            Flowable<ResponseResult<GiftLevel>>

    //分类滑动数据
    @POST(value = "/categories/swipe/{categoryId}")
    fun getSwipeCategory(
        @Path(value = "categoryId") categoryId: Int,
        @Body body: SlidePageRequestV2
    ): Flowable<ResponseResult<SlideInfo>>

    //自定义礼物数据
    @GET(value = "/trade/gift/custom")
    fun getCustomGift(
        @Query(
            "giftId"
        ) mPresentId: Int,
        @Query("liveRoomId") liveRoomId: String?
    ): Flowable<ResponseResult<CustomizationGiftInfo>>

    //获取推荐直播
    @POST("/live/v2/recommend/simplified")
    fun getRecommendSimplified(@Body body: RecommendInfo): Flowable<ResponseResult<SlideInfo>>

    //涂鸦礼物列表
    @GET("/trade/gift/graffiti/list")
    fun getGraffitiGiftList(@Query("liveRoomId") liveRoomId: String): Flowable<ResponseResult<ArrayList<GiftDetailInfo>>>

    // 礼物
    @GET("/trade/gift/list")
    fun getGiftList(
        @Query("liveRoomId") liveRoomId: String?,
        @Query("tabId") tabId: Int
    ): Flowable<ResponseResult<ArrayList<GiftDetailInfo>>>

    /**
     * 获取刮刮乐礼物信息
     * @param liveRoomId 直播间ID
     * @param activeTime 本次活动时间
     */
    @GET("trade/gift/rough")
    fun getRoughGiftConfig(
        @Query("liveRoomId") liveRoomId: String,
        @Query("activeTime") activeTime: Long
    ): Flowable<ResponseResult<GiftConfig>>


    /**
     * 进入直播间
     * @param body RequestBody
     * @return Flowable<ResponseResult<RoomInfo>>
     */
    @POST("/live/v3/room/biz/enter")
    fun enterLiveRoom(@Body body: RequestBody):
            Flowable<ResponseResult<RoomInfo>>

    /**
     * 获取最新apk信息
     * @param body RequestBody
     */
    @POST("/basic/last/android")
    fun getLatestAppUpdate(@Body body: RequestBody): Flowable<ResponseResult<UpdateModel?>>

    /**
     * 获取连线信息
     * @param body RequestBody
     * @return Flowable<ResponseResult<RoundOnBean>>
     */
    @POST("/live/round/on/info")
    fun getRoundOnInfo(@Body body: RequestBody): Flowable<ResponseResult<RoundOnBean>>

    /**
     * 获取心动连麦可邀请主播列表
     * @param body RequestBody
     * @return Flowable<ResponseResult<ArrayList<MicAnchorItem>>>
     */
    @POST("/live/round/anchor/search")
    fun searchRoundAnchors(@Body body: RequestBody): Flowable<ResponseResult<ArrayList<MicAnchorItem>>>

    /**
     * 上麦队列检查
     * @param body RequestBody
     * @return Flowable<ResponseResult<Any>>
     */
    @POST("/live/round/queue/check")
    fun checkRoundQueue(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 邀请上麦
     * @param body RequestBody
     * @return Flowable<ResponseResult<Any?>>
     */
    @POST("/live/round/queue/add")
    fun inviteRound(@Body body: RequestBody):
            Flowable<ResponseResult<Any?>>

    /**
     * 获取心动连麦嘉宾列表
     *
     * @param body RequestBody
     * @return Flowable<ResponseResult<MutableList<LiveMicSequence>>>
     */
    @POST("/live/round/manage/list")
    fun getRoundManageList(@Body body: RequestBody): Flowable<ResponseResult<MutableList<LiveMicSequence>>>

    /**
     * 抢麦或邀请连麦
     * @param body RequestBody
     * @return Flowable<ResponseResult<Any>>
     */
    @POST("/live/round/order")
    fun orderRound(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 下麦或取消邀请
     * @param body RequestBody
     * @return Flowable<ResponseResult<Any>>
     */
    @POST("/live/round/queue/remove")
    fun removeRoundQueue(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 批量添加轮播队列
     * @param body RequestBody
     */
    @POST("/live/round/queue/add")
    fun addRoundQueue(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 重新发起心动连麦
     * @param body RequestBody
     */
    @POST("/live/round/recreate")
    fun recreateRound(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 退出心动连麦
     * @param body RequestBody
     */
    @POST("/live/round/quit")
    fun quitRound(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 当前视频连麦信息
     * @param body RequestBody
     * @return Flowable<ResponseResult<AVLinkData>>
     */
    @POST("/live/facelink/current/info")
    fun getFaceLinkCurrentInfo(@Body body: RequestBody): Flowable<ResponseResult<AVLinkData>>

    /**
     * 聊天中展示的Shark信息
     * @param body RequestBody
     * @return Flowable<ResponseResult<AVLinkSharkData>>
     */
    @POST("/live/facelink/shark/info")
    fun getFaceLinkSharkInfo(@Body body: RequestBody): Flowable<ResponseResult<AVLinkSharkData>>

    /**
     * 体验卡使用
     * @param body RequestBody
     */
    @POST("/trade/goods/use")
    fun useGoods(@Body body: RequestBody): Flowable<ResponseResult<NobleExperienceCardInfo?>>

    /**
     * 贵族体验卡查询
     *
     * @param body RequestBody
     * @return Flowable<ResponseResult<GoodsCheckInfoBean>>
     */
    @POST("/trade/goods/experienceCard/info")
    fun getExperienceCardInfo(@Body body: RequestBody): Flowable<ResponseResult<GoodsCheckInfoBean?>>

    /**
     * 透视礼物
     * @param body RequestBody
     */
    @POST("/live/facelink/reward/perspective/gift")
    fun rewardPerspectiveGift(@Body body: RequestBody): Flowable<ResponseResult<XRayRewardResult>>

    /**
     * 通知主播透视
     * @param body RequestBody
     */
    @POST("/live/facelink/tooth/notice")
    fun noticeTooth(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 打赏福袋
     * @param body RequestBody
     */
    @POST("trade/reward/tab/gift")
    fun rewardTabGift(@Body body: RequestBody): Call<ResponseResult<GiftRewardResult>>

    /**
     * rewardActivity declares its data as Any?, so callers get no typed payload and must allow it
     * to be null. The same holds for inviteRound, which posts to the same /live/round/queue/add
     * path as addRoundQueue and differs from it only in reading the data as Any? rather than Any.
     * Retrofit sends a RequestBody as given, without a converter. The JSON layout and media type
     * of the body are therefore entirely what the caller built.
     */
    @POST("/trade/activity/reward")
    fun rewardActivity(@Body body: RequestBody): Flowable<ResponseResult<Any?>>

    /**
     * 获取贵族特权人数
     * @param body RequestBody
     */
    @POST("/trade/noble/privilege/rank")
    fun getNoblePrivilegeRank(@Body body: RequestBody): Flowable<ResponseResult<NobleRankPrivilege>>

    /**
     * 分享
     * @param body RequestBody
     */
    @POST("/fun/share")
    fun shareFun(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 转发涂鸦
     * @param body RequestBody
     */
    @POST("/draw/forward")
    fun forwardDraw(@Body body: RequestBody): Flowable<ResponseResult<Any>>


    /**
     * 直播间左右banner
     * @param body RequestBody
     * @return Flowable<ResponseResult<LiveRoomParts>>
     */
    @POST("/banner/live/activity")
    fun getLiveBannerActivity(@Body body: RequestBody): Flowable<ResponseResult<LiveRoomParts>>

    /**
     * 检查直播间自定义礼物流通性
     */
    @POST("trade/gift/custom/check")
    fun checkCustomGift(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 获取特殊商品可用与否
     *
     * @param body RequestBody
     * @return Flowable<ResponseResult<GoodsCheckInfoBean>>
     */
    @POST("trade/goods/check")
    fun checkGoods(@Body body: RequestBody): Flowable<ResponseResult<GoodsCheckInfoBean>>

    /**
     * 获取涂鸦频道背景
     * @return Flowable<ResponseResult<DoodleChannel>>
     */
    @GET("draw/channel/switch")
    fun getDoodleChannel(): Flowable<ResponseResult<DoodleChannel>>

    /**
     * 获取礼物Tab列表
     */
    @GET("/trade/gift/tab")
    fun getGiftTabs(
        @Query("liveRoomId") liveRoomId: String
    ): Flowable<ResponseResult<ArrayList<GiftTabInfo>>>

    /**
     * 获取首充奖励信息v3版
     */
    @GET("/trade/firstRecharge/reward/v3")
    fun getFirstRechargeRewardV3(
        @Query("liveRoomId") liveRoomId: String,
        @Query("platform") platform: Int
    ): Flowable<ResponseResult<FirstRechargeReward>>

    /**
     * 首充活动获赠V2
     * @return Flowable<ResponseResult<FirstRechargeReturnReward>>
     */
    @POST("/trade/recharge/activity/grant/v2")
    fun grantFirstRechargeReturnReward(@Body body: RequestBody): Flowable<ResponseResult<FirstRechargeReturnReward>>

    /**
     * 获取粉丝团素材图
     */
    @GET("/fans/club/material")
    fun getFansClubMaterials(): Flowable<ResponseResult<List<FansMaterialBean>>>

    /**
     * 获取礼物缓存Tab
     */
    @GET("/trade/tab/gift")
    fun getGiftCacheTabs(
        @Query("liveRoomId") liveRoomId: String
    ): Flowable<ResponseResult<ArrayList<GiftCacheInfo>>>

    /**
     * 获取首充奖励信息
     */
    @GET("/trade/firstRecharge/reward")
    fun getFirstRechargeReward(
        @Query("liveRoomId") liveRoomId: String,
        @Query("platform") platform: Int
    ): Flowable<ResponseResult<FirstRechargeReward>>

    /**
     * 首充返奖
     * @return Flowable<ResponseResult<FirstRechargeReturnReward>>
     */
    @POST("trade/firstRecharge/reward/back")
    fun returnFirstRechargeReward(@Body body: RequestBody): Flowable<ResponseResult<FirstRechargeReturnReward>>

    /**
     * 获取未读消息
     * @return Flowable<ResponseResult<Int>>
     */
    @GET(value = "/message/unread/count")
    fun getUnreadMessageCount(): Flowable<ResponseResult<Int>>

    @GET(value = "/trade/v2/daily/reward")
    fun getDailyReward(@Query("liveRoomId") liveRoomId: String): Flowable<ResponseResult<ToplistEntity>>

    /**
     * 获取聊天室地址
     * @return Flowable<ResponseResult<MutableList<String>>>
     */
    @POST(value = "/live/chatroom/address")
    fun getChatroomAddresses(@Body body: RequestBody): Flowable<ResponseResult<MutableList<String>>>

    /**
     * 获取私信列表
     * @return Flowable<ResponseResult<MutableList<BusinessMessage>>>
     */
    @GET(value = "/message/list")
    fun getBusinessMessages(): Flowable<ResponseResult<MutableList<BusinessMessage>>>

    /**
     * 获取每周豪情榜
     * @return Flowable<ResponseResult<ToplistEntity>>
     */
    @GET(value = "/trade/v2/week/reward")
    fun getWeeklyReward(@Query("liveRoomId") liveRoomId: String): Flowable<ResponseResult<ToplistEntity>>

    /**
     * 任命/设置管理员
     * @return Flowable<ResponseResult<Boolean>>
     */
    @POST(value = "/live/command/admin/add")
    fun addAdmin(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 获取官方消息
     * @return Flowable<ResponseResult<MutableList<BusinessOfficialMessage>>>
     */
    @GET(value = "/message/official")
    fun getOfficialMessages(): Flowable<ResponseResult<MutableList<BusinessOfficialMessage>>>

    /**
     * 获取红包信息
     * @return Flowable<ResponseResult<RedPacketInfoBean>>
     */
    @GET(value = "/draw/redpacket/info")
    fun getRedPacketInfo(@Query("redpacketNum") redpacketNum: String): Flowable<ResponseResult<RedPacketInfoBean>>

    /**
     * 取消任命/设置管理员
     * @return Flowable<ResponseResult<Boolean>>
     */
    @POST(value = "/live/command/admin/remove")
    fun removeAdmin(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 获取贵族弹幕信息
     * @return Flowable<ResponseResult<Noble>>
     */
    @GET(value = "/trade/msg/noble/barrage")
    fun getNobleBarrage(): Flowable<ResponseResult<Noble>>

    /**
     * getLatestTimeBox takes its only input as a query parameter, so a room id of 1001 produces
     * /draw/timebox/get/latest?liveRoomId=1001. Retrofit URL-encodes the value, so ids containing
     * reserved characters are sent escaped. TimeBoxDetail is a non-null type argument inside
     * ResponseResult. This differs from UpdateModel?, GoodsCheckInfoBean? and
     * NobleExperienceCardInfo? elsewhere, whose nullable type argument makes Kotlin callers handle
     * a missing payload.
     */
    @GET("/draw/timebox/get/latest")
    fun getLatestTimeBox(@Query("liveRoomId") liveRoomId: String): Flowable<ResponseResult<TimeBoxDetail>>

    /**
     * 直播间管理
     * @return Flowable<ResponseResult<LiveManageInfo>>
     */
    @POST(value = "/live/command/management/query")
    fun queryLiveManage(@Body body: RequestBody): Flowable<ResponseResult<LiveManageInfo>>

    /**
     * 请求自定义表情
     * @return Flowable<ResponseResult<ArrayList<SimpleEmoticonsInfo>>>
     */
    @GET(value = "/user/emoticon")
    fun getUserEmoticons(): Flowable<ResponseResult<ArrayList<SimpleEmoticonsInfo>>>

    /**
     * 获取当前直播间的连线粉丝列表
     * @return Flowable<ResponseResult<RTPLinkData>>
     */
    @GET("/live/link/current/info")
    fun getLinkCurrentInfo(@Query("liveRoomId")liveRoomId: String): Flowable<ResponseResult<RTPLinkData>>

    /**
     * 踢人
     * @return Flowable<ResponseResult<Boolean>>
     */
    @POST(value = "/live/command/kick")
    fun kickUser(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>


    /**
     * 获取推流地址
     * @return Flowable<ResponseResult<VoiceLinkStream>>
     */
    @GET("/live/link/stream")
    fun getVoiceLinkStream(@Query("liveRoomId")liveRoomId: String): Flowable<ResponseResult<VoiceLinkStream>>

    /**
     * 取消踢人
     * @return Flowable<ResponseResult<Boolean>>
     */
    @POST(value = "/live/command/kick/cancel")
    fun cancelKickUser(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 获取游戏状态
     * @return Flowable<ResponseResult<List<String>>>
     */
    @GET("/games/state/{liveRoomId}")
    fun getGameState(@Path("liveRoomId") liveRoomId: String): Flowable<ResponseResult<List<String>>>

    /**
     * 禁言
     * @return Flowable<ResponseResult<Boolean>>
     */
    @POST(value = "/live/command/mute")
    fun muteUser(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 获取年度活动信息
     * @return Flowable<ResponseResult<AnnualActivityInfo>>
     */
    @GET("/live/annual/rank")
    fun getAnnualRank(@Query("liveRoomId") liveRoomId: String?): Flowable<ResponseResult<AnnualActivityInfo>>

    /**
     * 取消禁言
     * @return Flowable<ResponseResult<Boolean>>
     */
    @POST(value = "/live/command/mute/cancel")
    fun cancelMuteUser(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 判断活动接口是否已参与
     *
     * @param activityId 活动id
     */
    @GET(value = "trade/activity/hasRecord")
    fun checkActivityRecord(@Query("activityId") activityId: String): Flowable<ResponseResult<CheckActivityResult>>

    /**
     * 获取直播间用户信息
     * @param body RequestBody
     */
    @POST(value = "/live/user/info")
    fun getLiveUserInfo(@Body body: RequestBody): Flowable<ResponseResult<LivePeopleInfo>>

    /**
     * 获取分享配置
     */
    @GET(value = "/live/share/info")
    fun getLiveShareInfo(@Query("shareUrl") shareUrl: String?): Flowable<ResponseResult<LiveRoomShareInfoEntity>>

    /**
     * 获取弹幕词库
     * @param body RequestBody
     */
    @POST(value = "/live/barrage/hot/words/v2")
    fun getHotWords(@Body body: RequestBody): Flowable<ResponseResult<MutableList<LiveHotWord>>>

    /**
     * 获取在线听众
     * @param body RequestBody
     */
    @POST(value = "/live/v2/room/audiences/online")
    fun getOnlineAudiences(@Body body: RequestBody): Flowable<ResponseResult<LiveMembersBean>>

    /**
     * 离开直播间
     * @param body RequestBody
     */
    @POST("/live/v2/room/leave")
    fun leaveLiveRoom(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 经验上报
     * @param body RequestBody
     */
    @POST("/user/empiric/report")
    fun reportEmpiric(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 关注用户
     * @param body RequestBody
     */
    @POST("/user/relation/follow")
    fun followUser(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 取关用户
     * @param body RequestBody
     */
    @POST("/user/relation/unfollow")
    fun unfollowUser(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 获取用户账户信息
     * @param body RequestBody
     */
    @POST("/trade/account/info")
    fun getAccountInfo(@Body body: RequestBody): Flowable<ResponseResult<AccountInfo>>

    /**
     * 获取用户余额信息
     * @param body RequestBody
     */
    @POST("/trade/account/info")
    fun getBalanceInfo(@Body body: RequestBody): Flowable<ResponseResult<BalanceInfo>>

    /**
     * 获取单个用户信息
     * @param body RequestBody
     */
    @POST("/user/info")
    fun getUserInfo(@Body body: RequestBody): Flowable<ResponseResult<UserInfo>>

    /**
     * 获取通用礼物
     * @param body RequestBody
     */
    @POST("trade/reward/tab/gift")
    fun getRewardTabGift(@Body body: RequestBody): Call<ResponseResult<GiftRewardResult>>

    /**
     * 过期礼物移除
     * @param body RequestBody
     */
    @POST("trade/gift/overdue/remove")
    fun removeOverdueGift(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 上报打赏行为
     * @param body RequestBody
     */
    @POST("/trade/send/gift/message/count")
    fun reportGiftMessageCount(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 获取直播间挂件信息
     * @param body RequestBody
     */
    @POST("/banner/live/parts")
    fun getLiveBannerParts(@Body body: RequestBody): Flowable<ResponseResult<LivePartsInfo>>

    /**
     * 获取直播间开关信息
     * @param body RequestBody
     */
    @POST("/live/v2/switch/info")
    fun getLiveSwitchInfo(@Body body: RequestBody): Flowable<ResponseResult<LiveSwitchInfo>>

    /**
     * 获取公共小游戏列表数据
     *
     * @param body RequestBody
     */
    @POST("/games/common/list")
    fun getCommonGameList(@Body body: RequestBody): Flowable<ResponseResult<GameData>>

    /**
     * 开始涂鸦
     * @param body RequestBody
     */
    @POST("/draw/start")
    fun startDraw(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 发起并开始涂鸦
     * @param body RequestBody
     */
    @POST("/draw/sponsorAndStart")
    fun sponsorAndStartDraw(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 涂鸦结束
     * @param body RequestBody
     */
    @POST("/draw/end")
    fun endDraw(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 涂鸦 上传坐标
     * @param body RequestBody
     */
    @POST("/draw/stream/upload")
    fun uploadDrawStream(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 涂鸦 清除坐标
     * @param body RequestBody
     */
    @POST("/draw/stream/clean")
    fun cleanDrawStream(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 涂鸦 获取坐标
     * @param body RequestBody
     */
    @POST("/draw/get/stream")
    fun getDrawStream(@Body body: RequestBody): Flowable<ResponseResult<MutableList<DoodleStreamData>>>

    /**
     * 比基尼画涂鸦取消
     * @param body RequestBody
     */
    @POST("/draw/face_bikini/cancel")
    fun cancelFaceBikiniDraw(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 比基尼画涂鸦游玩
     * @param body RequestBody
     */
    @POST("/draw/face_bikini/play")
    fun playFaceBikiniDraw(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 陪伴完成
     * @param body RequestBody
     */
    @POST("accompany/complete")
    fun completeAccompany(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 取消冒险涂鸦
     * @param body RequestBody
     */
    @POST("draw/adventure/cancel")
    fun cancelAdventureDraw(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 免费陪伴切入
     * @param body RequestBody
     */
    @POST("/accompany/free/cutIn")
    fun cutInFreeAccompany(@Body body: RequestBody): Flowable<ResponseResult<Boolean?>>

    /**
     * 打开宝箱
     * @param body RequestBody
     */
    @POST("/live/chest/open")
    fun openChest(@Body body: RequestBody): Flowable<ResponseResult<ChestData>>

    /**
     * 取消与主播连线
     * @param body RequestBody
     */
    @POST("live/link/cancel")
    fun cancelLink(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 结束与主播的连线
     * @param body RequestBody
     */
    @POST("live/link/end")
    fun endLink(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 获取直播间公告
     * @param body RequestBody
     */
    @POST("/live/notice/v2/get")
    fun getNotice(@Body body: RequestBody): Flowable<ResponseResult<NoticeInfo>>

    /**
     * 保存直播间公告
     * @param body RequestBody
     */
    @POST("/live/notice/v2/save")
    fun saveNotice(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 查看直播间公告
     * @param body RequestBody
     */
    @POST("/live/notice/v2/view")
    fun viewNotice(@Body body: RequestBody): Flowable<ResponseResult<NoticeInfo>>

    /**
     * 获取首充活动信息
     * @param body RequestBody
     */
    @POST("/goods/recharge/activity")
    fun getFirstRechargeActivity(@Body body: RequestBody): Flowable<ResponseResult<FirstRecharge>>

    /**
     * 警告
     * @param body RequestBody
     */
    @POST("/live/command/warn")
    fun warnUser(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 封禁
     * @param body RequestBody
     */
    @POST("/live/command/block")
    fun blockUser(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 取消封禁
     * @param body RequestBody
     */
    @POST("/live/command/block/cancel")
    fun cancelBlockUser(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * receiveRedpacket is the write side of getRedPacketInfo. The lookup passes the packet number
     * as a redpacketNum query on a GET. Receiving instead posts a caller-built body and parses the
     * outcome into ReceiveRedpacketResult. Because the identifier travels inside that body, the
     * interface enforces none of its fields, and the server sees exactly what the caller
     * serialized. Each subscription to the returned Flowable sends a new POST, so resubscribing or
     * applying a retry operator to this stream repeats the receive request.
     */
    @POST("/draw/redpacket/receive")
    fun receiveRedpacket(@Body body: RequestBody): Flowable<ResponseResult<ReceiveRedpacketResult>>
}
