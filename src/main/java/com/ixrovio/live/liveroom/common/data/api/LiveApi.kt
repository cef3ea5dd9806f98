/*
 * Turns each live-room server request into an RxJava Flowable for callers to subscribe to. Most
 * methods follow one path: they fetch LiveApiService or LiveApiNewService from the
 * ApiServiceManager singleton, pack their arguments into a request body with paramBuilder or pass
 * them straight to the service method, and then compose RxSchedulers.ioToMain(). Methods that add
 * map(ResponseFunc()) emit only the payload type. Those without it hand the whole ResponseResult
 * to the caller. No state is kept here: graffiti gifts read the room id from LiveRepository, and
 * the gift send alone uses Flowable.create instead of a service call.
 */
package com.ixrovio.live.liveroom.common.data.api

import com.alibaba.fastjson.JSONArray
import com.ixrovio.baselive.im.msg.DoodleGameMessage
import com.ixrovio.baselive.user.model.FansMaterialBean
import com.ixrovio.live.liveroom.common.LiveRepository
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
import com.ixrovio.live.liveroom.common.data.bean.DrawGuessResult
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
import com.ixrovio.live.liveroom.common.data.bean.StickerInfo
import com.ixrovio.live.liveroom.common.data.bean.TimeBoxDetail
import com.ixrovio.live.liveroom.common.data.bean.ToplistEntity
import com.ixrovio.live.liveroom.common.data.bean.UpdateModel
import com.ixrovio.live.liveroom.common.data.bean.ValentineScheme
import com.ixrovio.live.liveroom.common.data.bean.VoiceLinkStream
import com.ixrovio.live.liveroom.common.data.bean.XRayRewardResult
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardParameter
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
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.params.RequestParam.paramBuilder
import com.elralix.net.response.ResponseFunc

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * Kotlin object that declares no fields. Its methods can be called in any order, and each works
 * only from its arguments and fixed values, apart from the LiveRepository room id read for
 * graffiti gifts.
 */
object LiveApi {
    /**
     * 获取直播信息
     */
    fun getRoomInfo(liveRoomId: String, source: Int): Flowable<ResponseResult<RoomInfo>> {
        // Posts liveRoomId and source to the service's enterLiveRoom call. There is no
        // ResponseFunc mapping, so subscribers receive the ResponseResult wrapper and must read
        // the RoomInfo out of it themselves.
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiService::class.java)
            .enterLiveRoom(
                paramBuilder()
                    .putParam("liveRoomId", liveRoomId)
                    .putParam("source", source)
                    .build().requestBody
            ).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the room, the user, the anchor and the level to returnFirstRechargeReward, plus a
     * fixed platform value of 1 that every request from this method carries. The result stays
     * wrapped in ResponseResult.
     */
    fun getFirstRechargeReturnReward(
        liveRoomId: String,
        uid: String,
        anchorUid: String,
        level: Int
    ): Flowable<ResponseResult<FirstRechargeReturnReward>> {
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiService::class.java)
            .returnFirstRechargeReward(
                paramBuilder()
                    .putParam("liveRoomId", liveRoomId)
                    .putParam("uid", uid)
                    .putParam("anchorUid", anchorUid)
                    .putParam("level", level)
                    .putParam("platform", 1)
                    .build().requestBody
            ).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the same four fields as getFirstRechargeReturnReward but without the platform entry,
     * and to grantFirstRechargeReturnReward instead. Both return
     * ResponseResult<FirstRechargeReturnReward>, so callers can handle them alike.
     */
    fun getFirstRechargeReturnRewardByLevel(
        liveRoomId: String,
        uid: String,
        anchorUid: String,
        level: Int
    ): Flowable<ResponseResult<FirstRechargeReturnReward>> {
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiService::class.java)
            .grantFirstRechargeReturnReward(
                paramBuilder()
                    .putParam("liveRoomId", liveRoomId)
                    .putParam("uid", uid)
                    .putParam("anchorUid", anchorUid)
                    .putParam("level", level)
                    .build().requestBody
            ).compose(RxSchedulers.ioToMain())
    }

    /**
     *获取推荐滑动直播间列表
     */
    fun getRecommendSlide(
        anchor: String,
        type: Int,
        page: Int,
        pageSize: Int,
        slot: Int,
        count: Int
    ): Flowable<ResponseResult<SlideInfo>> {
        // Unlike most methods here, no paramBuilder body is built: a RecommendInfo is passed
        // straight to LiveApiNewService.swipeRecommend. The values go to RecommendInfo in the
        // order anchor, page, pageSize, type, slot, count, which differs from this method's own
        // parameter order, so reordering either list silently swaps values. For example,
        // getRecommendSlide(a, 1, 2, 20, 0, 5) builds RecommendInfo(a, 2, 20, 1, 0, 5).
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiNewService::class.java)
            .swipeRecommend(RecommendInfo(anchor, page, pageSize, type, slot, count))
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 查询用户权限
     */
    fun queryUidStatus(uid: String): Flowable<ResponseResult<Boolean>> {
        // Sends only the uid, through the service's addAdmin call, and keeps the ResponseResult
        // wrapper, so the caller reads the Boolean from it.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .addAdmin(paramBuilder().putParam("uid", uid).build().requestBody)
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Builds the same uid-only body and returns the same wrapped result as queryUidStatus, but is
     * routed to removeAdmin.
     */
    fun queryUidFlag(uid: String): Flowable<ResponseResult<Boolean>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .removeAdmin(paramBuilder().putParam("uid", uid).build().requestBody)
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * anchorUid and uid go in the body to queryLiveManage. ResponseFunc unwraps the result, so
     * subscribers get a LiveManageInfo directly.
     */
    fun getLiveManageInfo(anchorUid: String, uid: String): Flowable<LiveManageInfo> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .queryLiveManage(
                paramBuilder().putParam("anchorUid", anchorUid)
                    .putParam("uid", uid).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Posts room, user and duration to the kickUser call. Subscribers see the unwrapped Boolean.
     */
    fun reportWatchDuration(
        liveRoomId: String,
        uid: String, duration: Int
    ): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .kickUser(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("uid", uid)
                    .putParam("duration", duration).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the same room, user and duration body as reportWatchDuration, to cancelKickUser,
     * unwrapped to a Boolean.
     */
    fun reportStayDuration(liveRoomId: String, uid: String, duration: Int): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java).cancelKickUser(
            paramBuilder().putParam("liveRoomId", liveRoomId)
                .putParam("uid", uid)
                .putParam("duration", duration).build().requestBody
        ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room, user and duration body to muteUser. Like the other duration reporters, it
     * returns the unwrapped Boolean.
     */
    fun reportInteractDuration(
        liveRoomId: String,
        uid: String, duration: Int
    ): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .muteUser(
                paramBuilder().putParam("liveRoomId", liveRoomId).putParam("uid", uid)
                    .putParam("duration", duration)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room, user and duration body to cancelMuteUser, unwrapped to a Boolean.
     */
    fun reportShareDuration(
        liveRoomId: String,
        uid: String, duration: Int
    ): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .cancelMuteUser(
                paramBuilder().putParam("liveRoomId", liveRoomId).putParam("uid", uid)
                    .putParam("duration", duration).build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the room id and uid to getLiveUserInfo in a two-field body, unwrapped to
     * LivePeopleInfo.
     */
    fun getLivePeopleInfo(liveRoomId: String, uid: String): Flowable<LivePeopleInfo> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getLiveUserInfo(
                paramBuilder().putParam("liveRoomId", liveRoomId).putParam("uid", uid).build().requestBody
            ).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 直播间热搜关键词
     */
    fun getLiveHotWords(liveRoomId: String): Flowable<List<LiveHotWord>> {
        // Only the room id is sent. The unwrapped payload is the list of LiveHotWord entries.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getHotWords(
                paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
            ).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取直播间观众信息
     */
    fun getLiveMembers(liveRoomId: String, size: Int?, scene: Int, version: String = ""): Flowable<LiveMembersBean> {
        // size is nullable and is passed to putParam as is, alongside scene and version. When
        // callers omit version, the default from the signature is sent. The body goes to
        // getOnlineAudiences and is unwrapped to LiveMembersBean.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getOnlineAudiences(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("size", size)
                    .putParam("scene", scene)
                    .putParam("version",version)
                    .build().requestBody
            ).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取直播间状态
     */
    fun getLiveRoomStatus(liveRoomId: String): Flowable<ResponseResult<Any>> {
        // Calls leaveLiveRoom with the room id and keeps the ResponseResult<Any> wrapper, so
        // callers inspect the wrapper rather than a typed payload.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .leaveLiveRoom(
                paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
            ).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends chatroomId and uid to getChatroomAddresses. The payload is unwrapped to a list of
     * strings.
     */
    fun getChatroomMembers(chatroomId: String, uid: String): Flowable<List<String>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getChatroomAddresses(
                paramBuilder().putParam("chatroomId", chatroomId)
                    .putParam("uid", uid).build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * 上报场景任务
     */
    fun reportBizEmpiric(bizId: String, type: Int, empiric: Long): Flowable<Any> {
        // empiric is a Long and is put into the body as a Long alongside bizId and type for
        // reportEmpiric. The payload is untyped Any, so subscribers get no structured result.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .reportEmpiric(
                paramBuilder().putParam("bizId", bizId)
                    .putParam("type", type)
                    .putParam("empiric", empiric).build().requestBody
            ).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 关注主播
     */
    fun followAnchorFromLive(followUid: String, liveRoomId: String, source: Int): Flowable<Any> {
        // The body carries followUid, liveRoomId and source for followUser. The payload is untyped
        // Any.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .followUser(
                paramBuilder().putParam("followUid", followUid)
                    .putParam("liveRoomId", liveRoomId)
                    .putParam("source", source).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 取关主播
     */
    fun followUserByUid(followUid: String): Flowable<Any> {
        // Only followUid is sent, to unfollowUser. Unlike followAnchorFromLive, there is no room
        // or source field.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .unfollowUser(
                paramBuilder().putParam("followUid", followUid)
                    .build().requestBody
            ).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取玫瑰币等信息
     */
    fun getAccountInfo(scene: Int = 2): Flowable<AccountInfo> {
        // scene defaults to 2 when the caller omits it. The value goes to getAccountInfo, and the
        // reply is unwrapped to AccountInfo.
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiService::class.java)
            .getAccountInfo(
                paramBuilder().putParam("scene", scene)
                    .build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * 余额提现
     */
    fun getBalanceInfo(scene: Int = 0): Flowable<BalanceInfo> {
        // Same shape as getAccountInfo, but scene defaults to 0 and the call is getBalanceInfo,
        // unwrapped to BalanceInfo.
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiService::class.java)
            .getBalanceInfo(
                paramBuilder().putParam("scene", scene)
                    .build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Builds a body with no parameters at all for getUserInfo. The payload unwraps to UserInfo.
     */
    fun getCurrentUserInfo(): Flowable<UserInfo> {
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiService::class.java)
            .getUserInfo(paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveRoomId is handed straight to getDailyReward instead of going into a built body. The
     * result unwraps to ToplistEntity.
     */
    fun getToplist(liveRoomId: String): Flowable<ToplistEntity> {
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiService::class.java)
            .getDailyReward(liveRoomId).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Like getToplist, this passes the room id straight through, but the call is getWeeklyReward.
     * Both yield ToplistEntity.
     */
    fun getToplistByRoom(liveRoomId: String): Flowable<ToplistEntity> {
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiService::class.java)
            .getWeeklyReward(liveRoomId).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Puts roomId under the key roomId, not liveRoomId, and sends it to reportGiftMessageCount.
     * The payload is untyped Any.
     */
    fun getRoomInfoByRoomId(roomId: String): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .reportGiftMessageCount(
                paramBuilder().putParam("roomId", roomId).build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }


    /**
     * Sends a room id body to getLiveBannerParts, unwrapped to LivePartsInfo.
     */
    fun getLiveParts(liveRoomId: String): Flowable<LivePartsInfo> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getLiveBannerParts(
                paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room id body to getLiveSwitchInfo. The explicit type argument on ioToMain pins the
     * stream type to LiveSwitchInfo.
     */
    fun getLiveSwitchInfo(liveRoomId: String): Flowable<LiveSwitchInfo> {

        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getLiveSwitchInfo(
                paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain<LiveSwitchInfo>())
    }

    /**
     * Takes no arguments and builds no request body. getStickerIcons is called directly, and its
     * payload is unwrapped into an ArrayList of StickerInfo.
     */
    fun getStickerList(): Flowable<ArrayList<StickerInfo>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getStickerIcons()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The room id is not a parameter: it is read from the LiveRepository singleton when this
     * method is called. The current room must be set there first, or the request goes out for
     * whatever room id LiveRepository holds at that moment.
     */
    fun getGiftDetailList(): Flowable<ArrayList<GiftDetailInfo>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getGraffitiGiftList(LiveRepository.getInstance().liveRoomId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Room id and timestamp are passed straight to getRoughGiftConfig. The timestamp is forwarded
     * unchanged, and the reply unwraps to GiftConfig.
     */
    fun getGiftConfig(liveRoomId: String,timestamp:Long): Flowable<GiftConfig> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getRoughGiftConfig(liveRoomId,timestamp)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Puts giftId in the body and calls removeOverdueGift. The payload is untyped Any.
     */
    fun getGiftDetailById(giftId: Int): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .removeOverdueGift(
                paramBuilder()
                    .putParam("giftId", giftId).build().requestBody
            ).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Passes the room id straight to getGiftTabs, unwrapped to an ArrayList of GiftTabInfo.
     */
    fun getGiftTabs(liveRoomId: String): Flowable<ArrayList<GiftTabInfo>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getGiftTabs(liveRoomId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Room id and tab are passed directly to getGiftList. The tab value is forwarded unchanged,
     * and the list unwraps to GiftDetailInfo entries.
     */
    fun getGiftListByTab(liveRoomId: String, tab: Int): Flowable<ArrayList<GiftDetailInfo>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getGiftList(liveRoomId, tab)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }


    /**
     * 发送礼物
     */
    fun rewardGiftByTab(rewardParameter: RewardParameter): Flowable<ResponseResult<GiftRewardResult>> {
        // The send is built with Flowable.create, so nothing runs until subscription, and each new
        // subscription runs RewardGiftOnSubscribe again. BUFFER keeps every emitted item until the
        // subscriber requests it. There is no ioToMain here, so items arrive on whatever thread
        // RewardGiftOnSubscribe emits from. Results stay wrapped in ResponseResult.
        return Flowable.create(
            RewardGiftOnSubscribe(rewardParameter),
            BackpressureStrategy.BUFFER
        )
    }

    /**
     * 获取礼物等级详情
     */
    fun getGiftLevel(scene: Int, level: Int): Flowable<GiftLevel> {
        // scene and level go straight to getGiftLevel as arguments, with no built body. The result
        // unwraps to GiftLevel.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getGiftLevel(scene, level)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取全屏播放礼物列表
     */
    fun getGiftCache(liveRoomId: String): Flowable<ArrayList<GiftCacheInfo>> {
        // Passes the room id straight to getGiftCacheTabs. The payload unwraps to an ArrayList of
        // GiftCacheInfo.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getGiftCacheTabs(liveRoomId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Passes the red packet number directly to getRedPacketInfo, with no room id. The result
     * unwraps to RedPacketInfoBean.
     */
    fun getRedPacketInfo(redpacketNum: String): Flowable<RedPacketInfoBean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getRedPacketInfo(redpacketNum)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 领取红包
     */
    fun receiveRedPacket(
        redpacketNum: String,
        liveRoomId: String
    ): Flowable<ReceiveRedpacketResult> {
        // Unlike getRedPacketInfo, both the room id and the packet number go into a built body for
        // receiveRedpacket. The reply unwraps to ReceiveRedpacketResult.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .receiveRedpacket(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("redpacketNum", redpacketNum).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Passes the room id straight to getLatestTimeBox. The payload unwraps to TimeBoxDetail.
     */
    fun getTimeBoxDetail(liveRoomId: String): Flowable<TimeBoxDetail> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getLatestTimeBox(liveRoomId).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Uses the key liveId, not liveRoomId, together with channelSwitch, and posts them to
     * startDraw. The payload is untyped Any.
     */
    fun setChannelSwitch(liveId: String, channelSwitch: Int): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .startDraw(
                paramBuilder().putParam("liveId", liveId)
                    .putParam("channelSwitch", channelSwitch)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Builds the same liveId and channelSwitch body as setChannelSwitch but routes it to
     * sponsorAndStartDraw.
     */
    fun setLiveChannelSwitch(liveId: String, channelSwitch: Int): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .sponsorAndStartDraw(
                paramBuilder().putParam("liveId", liveId)
                    .putParam("channelSwitch", channelSwitch)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Goes through LiveApiNewService.joinDrawGame with just the room id. It keeps the
     * ResponseResult wrapper, so the caller has to read the DoodleGameInfo from it.
     */
    fun getDoodleGameInfo(liveRoomId: String): Flowable<ResponseResult<DoodleGameMessage.DoodleGameInfo>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)
            .joinDrawGame(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Posts drawId, room id, answer and the barrage flag to LiveApiNewService.submitDrawAnswer.
     * barrage goes in as a Boolean, and the result stays wrapped in ResponseResult.
     */
    fun submitDrawGuess(
        drawId: String,
        liveRoomId: String,
        answer: String,
        barrage: Boolean
    ): Flowable<ResponseResult<DrawGuessResult>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)
            .submitDrawAnswer(
                paramBuilder().putParam("drawId", drawId)
                    .putParam("liveRoomId", liveRoomId)
                    .putParam("answer", answer)
                    .putParam("barrage", barrage)
                    .build().requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends only drawId, to endDraw. The payload is untyped Any.
     */
    fun getDrawDetail(drawId: String): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .endDraw(
                paramBuilder().putParam("drawId", drawId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends drawId, liveId, group, index and the stream string to uploadDrawStream in one body.
     * group and index are forwarded unchanged, so any ordering between calls is the caller's job.
     * The payload is untyped Any.
     */
    fun uploadDrawStream(
        drawId: String,
        liveId: String,
        group: Int,
        index: Int,
        stream: String
    ): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .uploadDrawStream(
                paramBuilder().putParam("drawId", drawId)
                    .putParam("liveId", liveId)
                    .putParam("group", group)
                    .putParam("index", index)
                    .putParam("stream", stream)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends drawId and liveId to cleanDrawStream. The payload is untyped Any.
     */
    fun confirmDrawStream(drawId: String, liveId: String): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .cleanDrawStream(
                paramBuilder().putParam("drawId", drawId)
                    .putParam("liveId", liveId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the same drawId and liveId body as confirmDrawStream, but to getDrawStream, unwrapped
     * to a list of DoodleStreamData.
     */
    fun getDoodleStreams(
        drawId: String,
        liveId: String
    ): Flowable<List<DoodleStreamData>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getDrawStream(
                paramBuilder().putParam("drawId", drawId)
                    .putParam("liveId", liveId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Takes no arguments. getDoodleChannel is called directly and unwrapped to DoodleChannel.
     */
    fun getDoodleChannel(): Flowable<DoodleChannel> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getDoodleChannel()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room id body to warnUser. Subscribers receive the unwrapped Boolean.
     */
    fun isLiveRoomEnabled(liveRoomId: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .warnUser(
                paramBuilder()
                    .putParam("liveRoomId", liveRoomId).build().requestBody
            )
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the room id and duration to blockUser, unwrapped to a Boolean. Unlike
     * reportWatchDuration, no uid is sent.
     */
    fun reportLiveWatchTime(liveRoomId: String, duration: Int): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .blockUser(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("duration", duration)
                    .build().requestBody
            )
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room id body to cancelBlockUser, unwrapped to a Boolean.
     */
    fun getLiveRoomFlag(liveRoomId: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .cancelBlockUser(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * noticeTitle is sent under the key title, not noticeTitle, together with notice, to
     * saveNotice. The payload is untyped Any.
     */
    fun publishLiveNotice(noticeTitle: String, notice: String): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .saveNotice(
                paramBuilder().putParam("title", noticeTitle)
                    .putParam("notice", notice)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a body with no parameters to getNotice. The ResponseResult wrapper is kept rather than
     * unwrapped.
     */
    fun getLiveNotice(): Flowable<ResponseResult<NoticeInfo>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getNotice(
                paramBuilder()
                    .build().requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Like getLiveNotice, but adds anchorUid and calls viewNotice. The wrapper is kept here too.
     */
    fun getAnchorNotice(anchorUid: String): Flowable<ResponseResult<NoticeInfo>> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .viewNotice(
                paramBuilder().putParam("anchorUid", anchorUid)
                    .build().requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a body with no parameters to getFirstRechargeActivity, unwrapped to FirstRecharge.
     */
    fun getFirstRechargeInfo(): Flowable<FirstRecharge> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getFirstRechargeActivity(
                paramBuilder().build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Passes the room id and a fixed second argument of 1 straight to getFirstRechargeRewardV3, so
     * every call sends that same 1. The reply unwraps to FirstRechargeReward.
     */
    fun getFirstRechargeRewardByRoom(liveRoomId: String): Flowable<FirstRechargeReward> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getFirstRechargeRewardV3(liveRoomId, 1)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取粉丝团的文案
     */
    fun getFansMaterials(): Flowable<List<FansMaterialBean>> {
        // Takes no arguments. getFansClubMaterials is called directly and unwrapped to a list of
        // FansMaterialBean.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getFansClubMaterials().map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Passes the room id straight to getLinkCurrentInfo, unwrapped to RTPLinkData.
     */
    fun getRtpLinkData(liveRoomId: String): Flowable<RTPLinkData> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getLinkCurrentInfo(liveRoomId).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取主播语音闯入数据
     */
    fun getVoiceLinkStream(liveRoomId: String): Flowable<VoiceLinkStream> {
        // Passes the room id straight to getVoiceLinkStream, unwrapped to VoiceLinkStream.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getVoiceLinkStream(liveRoomId).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends linkId to the endLink call. Subscribers get the unwrapped Boolean.
     */
    fun connectLink(linkId: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .endLink(
                paramBuilder().putParam("linkId", linkId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the same linkId body as connectLink, but to cancelLink, unwrapped to a Boolean.
     */
    fun disconnectLink(linkId: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .cancelLink(
                paramBuilder().putParam("linkId", linkId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 直播间游戏列表
     *
     * @param userType       用户身份类型
     * @param topCategoryId  大类id
     * @param liveRoomId     房间id
     */
    fun getGameData(
        userType: Int,
        topCategoryId: Int?,
        liveRoomId: String
    ): Flowable<GameData> {
        // topCategoryId is nullable and is put into the body unchanged, before userType and
        // liveRoomId. The request goes to LiveApiNewService.getGameList and unwraps to GameData.
        return ApiServiceManager.getInstance()
            .obtainService(LiveApiNewService::class.java)
            .getGameList(
                paramBuilder()
                    .putParam("topCategoryId", topCategoryId)
                    .putParam("userType", userType)
                    .putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取房间游戏子分类
     */
    fun getGameState(liveRoomId: String): Flowable<List<String>> {
        // Passes the room id straight to getGameState. The payload unwraps to a list of strings.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getGameState(liveRoomId)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room id body to cancelFaceBikiniDraw. The payload is untyped Any.
     */
    fun reportLiveRoomAction(liveRoomId: String): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .cancelFaceBikiniDraw(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * playId may be null and is put into the body as is, with area and order, for
     * playFaceBikiniDraw. The payload is untyped Any.
     */
    fun submitPlayRank(playId: String?, area: Int, order: Int): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .playFaceBikiniDraw(
                paramBuilder().putParam("playId", playId)
                    .putParam("area", area)
                    .putParam("order", order)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room id body to cancelAdventureDraw. The payload is untyped Any.
     */
    fun reportLiveRoomEvent(liveRoomId: String): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .cancelAdventureDraw(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room id body to openChest, unwrapped to ChestData.
     */
    fun getChestData(liveRoomId: String): Flowable<ChestData> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .openChest(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the room id plus a fixed type of 1 to completeAccompany, so callers cannot choose the
     * type. The payload is untyped Any.
     */
    fun queryLiveRoomType(liveRoomId: String): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .completeAccompany(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("type", 1)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 效率工具
     */
    fun getLiveRoomMore(
        anchor: String,
        limit: Int,
        liveRoomId: String
    ): Flowable<LiveRoomMore> {
        // anchor, limit and the room id go to getLiveRoomMore, and the reply unwraps to
        // LiveRoomMore. limit is forwarded unchanged.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getLiveRoomMore(
                paramBuilder().putParam("anchor", anchor)
                    .putParam("limit", limit)
                    .putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a body with no parameters to getIdentityAuth, unwrapped to IdentityAuthInfo.
     */
    fun getIdentityAuthInfo(): Flowable<IdentityAuthInfo> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getIdentityAuth(paramBuilder().build().requestBody)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /***************************消息API  start      ******************************/
    /**
     * 获取未读消息数量
     */
    fun getUnreadCount(): Flowable<Int> {
        // Builds no request body. getUnreadMessageCount is called directly, and its payload
        // unwraps to an Int.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getUnreadMessageCount().map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取商务助手消息列表
     */
    fun getBusinessMessages(): Flowable<List<BusinessMessage>> {
        // Builds no request body. getBusinessMessages unwraps to a list of BusinessMessage.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getBusinessMessages().map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取官方消息列表
     */
    fun getOfficialMessages(): Flowable<List<BusinessOfficialMessage>> {
        // Builds no request body. getOfficialMessages unwraps to a list of
        // BusinessOfficialMessage.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getOfficialMessages().map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 标记消息已读
     */
    fun queryFromUid(fromUid: String): Flowable<Any> {
        // fromUid is the only field, sent to markMessageRead. The payload is untyped Any.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .markMessageRead(paramBuilder().putParam("fromUid", fromUid)
                .build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /***************************消息API  end      ******************************/


    /**
     * 版本更新
     * @param versionCode 版本号
     */
    fun checkAppUpdate(versionCode: Int): Flowable<UpdateModel> {
        // versionCode goes into the body for getLatestAppUpdate, and the reply unwraps to
        // UpdateModel.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getLatestAppUpdate(paramBuilder().putParam("versionCode", versionCode).build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Takes no arguments. getNobleBarrage is called directly and unwrapped to Noble.
     */
    fun getNobleInfo(): Flowable<Noble> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getNobleBarrage().map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room id body to getRoundOnInfo, unwrapped to RoundOnBean.
     */
    fun getRoundOnInfo(liveRoomId: String): Flowable<RoundOnBean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getRoundOnInfo(
                paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
            ).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }


    /**
     * liveRoomId is nullable here and is passed unchanged straight to getAnnualRank. The reply
     * unwraps to AnnualActivityInfo.
     */
    fun getAnnualActivityInfo(liveRoomId: String?): Flowable<AnnualActivityInfo> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getAnnualRank(liveRoomId).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * 用户搜索
     */
    fun searchMicAnchors(liveRoomId: String, searchKeyword: String): Flowable<ArrayList<MicAnchorItem>> {
        // The room id and searchKeyword go to searchRoundAnchors. The keyword is forwarded
        // unchanged, and matches come back as an ArrayList of MicAnchorItem.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .searchRoundAnchors(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("searchKeyword", searchKeyword)
                    .build().requestBody
            ).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The whole uids array is put under the key uidList in one body, so a batch of users goes out
     * in a single addRoundQueue request. The payload is untyped Any.
     */
    fun batchOperateUids(
        liveRoomId: String, uids: Array<String>
    ): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .addRoundQueue(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("uidList", uids)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the room id and one uid to checkRoundQueue. The payload is untyped Any.
     */
    fun checkUidInRoom(
        liveRoomId: String, uid: String
    ): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .checkRoundQueue(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("uid", uid)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }


    /**
     * 查询上麦列表
     */
    fun getMicSequence(liveRoomId: String): Flowable<List<LiveMicSequence>> {
        // Sends a room id body to getRoundManageList, unwrapped to a list of LiveMicSequence.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getRoundManageList(
                paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Here the room id is a Long, not a String as in the other room-id methods. The ids travel as
     * a fastjson JSONArray under uidList, the same key batchOperateUids uses for its array. Both
     * go to orderRound, whose payload is untyped Any.
     */
    fun sendRoundIdList(roundIdList: JSONArray, liveRoomId: Long): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .orderRound(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("uidList", roundIdList)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The room id and uid go to removeRoundQueue. The parameter order here is uid first, then
     * liveRoomId, the reverse of checkUidInRoom, so positional calls must follow each signature.
     */
    fun removeRoundQueue(uid: String, liveRoomId: String): Flowable<Any> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .removeRoundQueue(
                paramBuilder().putParam("liveRoomId", liveRoomId).putParam("uid", uid)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 重新选择麦位时
     */
    fun recreateRound(liveRoomId: String): Flowable<Any> {
        // Sends a room id body to recreateRound. The payload is untyped Any.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .recreateRound(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 下麦时
     */
    fun quitRound(liveRoomId: String): Flowable<Any> {
        // Sends a room id body to quitRound. The payload is untyped Any.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .quitRound(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取音视频连麦数据
     */
    fun getAVLinkData(liveRoomId: String): Flowable<ResponseResult<AVLinkData>> {
        // Sends a room id body to getFaceLinkCurrentInfo and keeps the ResponseResult wrapper,
        // unlike getAVLinkSharkData below, which unwraps.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getFaceLinkCurrentInfo(
                paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
            ).compose(RxSchedulers.ioToMain());
    }


    /**
     * Sends a room id body to getFaceLinkSharkInfo, unwrapped to AVLinkSharkData.
     */
    fun getAVLinkSharkData(liveRoomId: String): Flowable<AVLinkSharkData> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getFaceLinkSharkInfo(
                paramBuilder()
                    .putParam("liveRoomId", liveRoomId).build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * 购买贵族体验卡
     * @param goodsId 物品id
     * @param num     数量
     * @param goodsType 物品类型
     */
    fun buyNobleExperienceCard(
        goodsId: Int?, num: Int, goodsType: Int?,
        liveRoomId: String
    ): Flowable<NobleExperienceCardInfo> {
        // goodsId and goodsType are nullable and go in unchanged with num and the room id. The
        // request is useGoods, and the reply unwraps to NobleExperienceCardInfo. checkGoodsInfo
        // and checkGoods build the same four-field body for other calls.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .useGoods(
                paramBuilder()
                    .putParam("goodsId", goodsId)
                    .putParam("num", num)
                    .putParam("goodsType", goodsType)
                    .putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * 下单前检查贵族体验卡
     * @param goodsId 物品id
     * @param num     数量
     * @param goodsType 物品类型
     */
    fun checkGoodsInfo(
        goodsId: Int?, num: Int, goodsType: Int?,
        liveRoomId: String
    ): Flowable<GoodsCheckInfoBean> {
        // Sends the same four-field body as buyNobleExperienceCard to getExperienceCardInfo,
        // unwrapped to GoodsCheckInfoBean.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getExperienceCardInfo(
                paramBuilder()
                    .putParam("goodsId", goodsId)
                    .putParam("num", num)
                    .putParam("goodsType", goodsType)
                    .putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * XRay领取透视礼物
     */
    fun getXRayReward(liveRoomId: String): Flowable<XRayRewardResult> {
        // Sends a room id body to rewardPerspectiveGift, unwrapped to XRayRewardResult.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .rewardPerspectiveGift(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * hello tooth上报拔牙
     */
    fun pickTooth(liveRoomId: String, toothNo: Int): Flowable<Any> {
        // The room id and toothNo go to noticeTooth. toothNo is forwarded unchanged, and the
        // payload is untyped Any.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .noticeTooth(
                paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("toothNo", toothNo)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 运营活动-同意，不同意运营活动弹窗
     */
    fun useActivityItem(activityId: String?, use: Int): Flowable<Any> {
        // activityId may be null and is put in as is, with use, for rewardActivity. The payload is
        // untyped Any.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .rewardActivity(
                paramBuilder().putParam("activityId", activityId)
                    .putParam("use", use)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveRoomId may be null and goes in with enabled to getNoblePrivilegeRank. The reply unwraps
     * to NobleRankPrivilege.
     */
    fun getNobleRankPrivilege(liveRoomId: String?, enabled: Int): Flowable<NobleRankPrivilege> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getNoblePrivilegeRank(
                paramBuilder()
                    .putParam("liveRoomId", liveRoomId)
                    .putParam("enabled", enabled)
                    .build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * 分享直播间内容
     * @param content   分享平台
     * @param roomId    房间id
     * @param desc      分享描述文案
     * @param roomAvatar 房间封面图
     * @param roomUid    房主uid
     */
    fun shareLiveRoomContent(
        content: String?,
        roomId: String?,
        desc: String?,
        roomAvatar: String?,
        roomUid: String?
    ): Flowable<Any> {
        // All five fields are nullable, and each is put into the body under its own parameter name
        // for shareFun. The payload is untyped Any.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .shareFun(
                paramBuilder()
                    .putParam("content", content)
                    .putParam("roomId", roomId)
                    .putParam("desc", desc)
                    .putParam("roomAvatar", roomAvatar)
                    .putParam("roomUid", roomUid)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends only way, to forwardDraw. The payload is untyped Any.
     */
    fun getRewardByWay(way : Int) : Flowable<Any>{
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .forwardDraw(
                paramBuilder()
                    .putParam("way",way)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Takes no arguments. getUserEmoticons is called directly and unwrapped to an ArrayList of
     * SimpleEmoticonsInfo.
     */
    fun getUserEmoticons() : Flowable<ArrayList<SimpleEmoticonsInfo>>{
       return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getUserEmoticons()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends a room id body to getLiveBannerActivity, unwrapped to LiveRoomParts. getLiveParts
     * sends the same body to getLiveBannerParts for LivePartsInfo instead.
     */
    fun getLiveRoomParts(liveRoomId: String): Flowable<LiveRoomParts> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getLiveBannerActivity(
                paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Passes scene straight to getValentineScheme, unwrapped to ValentineScheme.
     */
    fun getValentineScheme(scene: Int): Flowable<ValentineScheme> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getValentineScheme(scene)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Passes activityId straight to checkActivityRecord, unwrapped to CheckActivityResult.
     */
    fun checkActivity(activityId: String): Flowable<CheckActivityResult> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .checkActivityRecord(activityId)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * anchorUid, the room id, type and status go to LiveApiNewService.reportReady. The reply
     * unwraps to a Boolean.
     */
    fun setAnchorStatus(
        anchorUid: String, liveRoomId: String,
        type: Int, status: Int
    ): Flowable<Boolean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)
            .reportReady(
                paramBuilder().putParam("anchorUid", anchorUid)
                    .putParam("liveRoomId", liveRoomId)
                    .putParam("type", type)
                    .putParam("status", status)
                    .build().requestBody
            )
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * liveRoomId may be null and is passed straight to getLiveShareInfo. The element type of the
     * returned Flowable is declared as the nullable LiveRoomShareInfoEntity?.
     */
    @Suppress("WeakerAccess")
    fun getLiveRoomShareInfo(liveRoomId: String?): Flowable<LiveRoomShareInfoEntity?> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .getLiveShareInfo(liveRoomId)
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Posts the same four-field body as checkGoodsInfo and buyNobleExperienceCard to checkGoods,
     * unwrapped to GoodsCheckInfoBean.
     */
    fun checkGoods(
        goodsId: Int?, num: Int, goodsType: Int?,
        liveRoomId: String
    ): Flowable<GoodsCheckInfoBean> {
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java)
            .checkGoods(
                paramBuilder()
                    .putParam("goodsId", goodsId)
                    .putParam("num", num)
                    .putParam("goodsType", goodsType)
                    .putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Adds the fixed action value shareLiveRoom next to anchorUid for
     * LiveApiNewService.reportAnchorAction, so this method always reports that one action. The
     * payload is untyped Any.
     */
    fun reportAnchorShare(anchorUid : String) : Flowable<Any>{
        return ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)
            .reportAnchorAction(
                paramBuilder()
                    .putParam("anchorUid",anchorUid)
                    .putParam("action","shareLiveRoom")
                    .build().requestBody
            )
            .map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }
}
