/*
 * Keeps the state of the current live room in one shared object: room, anchor, stream, share, gift
 * and game fields. init and refresh fill the entry fields. setRoomInfo, setLiveInfo and
 * setStreamRoomInfo copy server responses into the other fields. updateLiveInfo,
 * updatePullStreamInfoList and updateRoundLiveInfo rewrite the stream fields when the room
 * switches or rotates, and unInit resets most fields. dispatchMessage routes each incoming room
 * message to a private handler or to the one observer registered for that message family; the
 * handlers change state and post EventBus events. The stream used for playback always passes
 * through selectPullStreamInfo, which applies the user's chosen definition before pullProtocol is
 * derived from the result.
 */
package com.ixrovio.live.liveroom.common

import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.im.msg.CRoomKickOutMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomMuteMessage
import com.ixrovio.baselive.im.msg.CRoomRedPacketMessage
import com.ixrovio.baselive.im.msg.CRoomSetAdminMessage
import com.ixrovio.baselive.im.msg.CRoomSwitchMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.im.msg.CloseByAnchorMessage
import com.ixrovio.baselive.im.msg.CloseByServerMessage
import com.ixrovio.baselive.im.msg.FlappybokeUserHelpMessage
import com.ixrovio.baselive.im.msg.GameApplyCancelMessage
import com.ixrovio.baselive.im.msg.GameApplyMessage
import com.ixrovio.baselive.im.msg.GameEndMessage
import com.ixrovio.baselive.im.msg.GameStartMessage
import com.ixrovio.baselive.im.msg.GuessInfo
import com.ixrovio.baselive.im.msg.RTPHangupMessage
import com.ixrovio.baselive.im.msg.RTPJoinSuccessMessage
import com.ixrovio.baselive.im.msg.RTPRequestAnchorMessage
import com.ixrovio.baselive.im.msg.RTPRequestCancelUserMessage
import com.ixrovio.baselive.im.msg.RTPRequestIgnoreAnchorMessage
import com.ixrovio.baselive.im.msg.RTPRequestIgnoreUserMessage
import com.ixrovio.baselive.im.msg.RTPRequestUserMessage
import com.ixrovio.baselive.im.msg.RTPWarningMessage
import com.ixrovio.baselive.im.msg.RiskGameApplyCancelMessage
import com.ixrovio.baselive.im.msg.RiskGameApplyMessage
import com.ixrovio.baselive.im.msg.RiskGameDiceMessage
import com.ixrovio.baselive.im.msg.RiskGameEndMessage
import com.ixrovio.baselive.im.msg.RiskGameStartMessage
import com.ixrovio.baselive.im.msg.ShufflingRoomNextAnchorComingMessage
import com.ixrovio.baselive.im.msg.StrawberryApplyCancelMessage
import com.ixrovio.baselive.im.msg.StrawberryApplyMessage
import com.ixrovio.baselive.im.msg.StrawberryEndMessage
import com.ixrovio.baselive.im.msg.StrawberryPrepareMessage
import com.ixrovio.baselive.im.msg.StrawberryStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.common.data.bean.FansClubInfo
import com.ixrovio.live.liveroom.common.data.bean.LiveHotWord
import com.ixrovio.live.liveroom.common.data.bean.LiveInfo
import com.ixrovio.live.liveroom.common.data.bean.PullStreamInfo
import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import com.ixrovio.live.liveroom.common.data.bean.RoomInfo
import com.ixrovio.live.liveroom.common.data.bean.RoundLiveInfo
import com.ixrovio.live.liveroom.common.data.bean.StreamRoomInfo
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent
import com.ixrovio.live.liveroom.common.event.LiveSwitchEvent
import com.ixrovio.live.liveroom.common.event.LiveTurnEvent
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.XYZRedPacketComponent
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.util.log.LogUtil

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Live room info model
 */
class LiveRepository private constructor() {

    /**
     * First-level category id, written by setRoomInfo, updateLiveInfo, updateRoundLiveInfo and
     * updateRoundLiveType. In the update paths a value of 77 also sets newAccompany to true; any
     * other value sets it to false.
     */
    private var category: Int = 0
    /**
     * Filled only by setStreamRoomInfo; every other path leaves it empty or as it was.
     */
    private var pushUrl: String? = ""
    private var streamId: String? = ""
    var guestName: String = ""
        private set
    private var follow: Boolean = false
    /**
     * Compared by isAnchor; an empty value never matches, because isAnchor rejects empty uids
     * first.
     */
    var anchorUid: String = ""
        private set
    var weekTotalReward: Long = 0
        private set
    private var roomLandscape: Boolean = false
    /**
     * Set to true only by setTitleAndCover and back to false by unInit; isInitialized returns it.
     */
    private var ready: Boolean = false
    private var admin: Boolean = false
    /**
     * Derived from LiveInfo.status (0 means not live). It is forced to true by setStreamRoomInfo,
     * updateLiveInfo and updateRoundLiveInfo, and it can be set directly with setLiving.
     */
    private var live: Boolean = false
    var liveRoomId: String = ""
        private set
    var liveId: String = ""
        private set

    /** Like bubbles are off for this room (read by XYZLikeBubbleComponent). */
    var isLikeBubbleDisabled: Boolean = false

    /**
     * 房间类型
     */
    var roomType: RoomType? = RoomType.NORMAL
        private set

    /**
     * Non-null view of roomType; it gives NORMAL when RoomType.fromValue produced null.
     */
    val roomTypeEnum: RoomType
        get() = roomType ?: RoomType.NORMAL
    var secondaryId: String = ""
        private set
    var chatroomId: String = ""
        private set
    var anchorAvatar: String = ""
        private set
    var anchorName: String = ""
        private set
    var anchorShowNo: String = ""
        private set
    var anchorLevel: Int = 0
        private set
    var liveType: Int = 0
        private set
    /**
     * Rebuilt every time liveType is assigned. It is null after unInit, and getLiveTypeEnum then
     * converts liveType again on each call.
     */
    private var liveTypeEnumCache: LiveType? = null

    /**
     * The JVM getter is renamed because the default name would collide with the getLiveTypeEnum()
     * function below.
     */
    @get:JvmName("liveTypeEnumValue")
    val liveTypeEnum: LiveType
        get() = getLiveTypeEnum()
    /**
     * Recomputed from the LiveType's isVideo flag in every path that assigns liveType, always
     * after liveTypeEnumCache is refreshed.
     */
    private var nonVideo: Boolean = false
    var background: String = ""
        private set
    /**
     * Derived from the selected PullStreamInfo's default protocol after each selection, or
     * replaced directly by setPullProtocol, which also records its definition id.
     */
    var pullProtocol: PullStreamProtocol? = null
        private set

    /**
     * 当前播放的拉流地址，直播间默认清晰度的拉流地址
     *
     * @see pullStreamInfo
     */
    private var pullStreamInfo: PullStreamInfo? = null

    /**
     * 可选拉流地址
     */
    private var pullStreamInfoList: List<PullStreamInfo>? = null
    private var coverImage: String? = ""
    var notice: String = ""
        private set
    private var title: String? = ""
    var hotWords: List<LiveHotWord>? = null
        private set
    var shareUrl: String = ""
        private set
    var shareTitle: String = ""
        private set
    var shareDesc: String = ""
        private set
    var shareImage: String = ""
        private set
    var shareScheme: String = ""
        private set
    /**
     * Falls back to 20 when setRoomInfo gets no giftRule, and unInit restores 20.
     */
    var giftQueueSize: Int = 20
        private set
    private var everRewarded: Boolean = false

    var secondaryType: Int = 0
        private set

    var redPacketInfo: CRoomRedPacketMessage.RedPacketInfo? = null
        private set
    var barrageList: List<String>? = null
        private set
    /**
     * 是否是超级管理员
     */
    var superAdmin: Boolean? = null
        private set
    /**
     * Nullable because setRoomInfo copies it straight from RoomInfo; isNewAccompany treats null as
     * false.
     */
    var newAccompany: Boolean? = false
        private set

    private var flag: Boolean = false

    fun setEverRewarded(everRewarded: Boolean) {
        this.everRewarded = everRewarded
    }

    fun isEverRewarded(): Boolean {
        return everRewarded
    }

    fun setSuperAdmin(superAdmin: Boolean?) {
        this.superAdmin = superAdmin
    }


    fun setNewAccompany(newAccompany: Boolean?) {
        this.newAccompany = newAccompany
    }



    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun isFlag(): Boolean {
        return flag
    }

    /**
     * Explicit setter, because the property's own setter is private.
     */
    fun setFansClubInfo(fansClubInfo: FansClubInfo?) {
        this.fansClubInfo = fansClubInfo
    }


    /**
     * 粉丝团信息
     */
    var fansClubInfo: FansClubInfo? = null
        private set

    /**
     * 标签
     */
    var labelList: List<UserLabel>? = null
        private set

    fun setLabelList(labelList: List<UserLabel>?) {
        this.labelList = labelList
    }


    fun setGuessInfo(guessInfo: GuessInfo?) {
        this.guessInfo = guessInfo
    }


    var guessInfo: GuessInfo? = null
        private set
    private var timeBox: Boolean = false

    fun setTimeBox(timeBox: Boolean) {
        this.timeBox = timeBox
    }

    fun isTimeBox(): Boolean {
        return timeBox
    }

    /**
     * 上一页来源
     */
    private var source = 0
    private var notifying = false
    private var liveNotice: String? = ""

    fun setSource(source: Int) {
        this.source = source
    }

    fun getSource() = source


    fun setNotifying(notifying: Boolean){
        this.notifying = notifying
    }

    fun isNotifying():Boolean = notifying

    fun setLiveNotice(liveNotice: String?){
        this.liveNotice = liveNotice
    }

    fun getLiveNotice() = liveNotice

    fun setRedPacketInfo(redPacketInfo: CRoomRedPacketMessage.RedPacketInfo?) {
        this.redPacketInfo = redPacketInfo
    }


    /**
     * Taken from init (null becomes 0). unInit does not reset it.
     */
    var pendingCount = 0
        private set

    fun setPendingCount(pendingCount: Int) {
        this.pendingCount = pendingCount
    }


    /**
     * Server time from StreamRoomInfo.currentTimestamp. localTimestamp below stores the matching
     * currentLocalTimestamp from the same call; unInit clears neither.
     */
    var timestamp: Long = 0
        private set

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }


    var localTimestamp: Long = 0
        private set

    fun setLocalTimestamp(localTimestamp: Long) {
        this.localTimestamp = localTimestamp
    }


    /**
     * Written from RoomInfo.currentTimestamp by setRoomInfo and not cleared by unInit.
     */
    private var roomTimestamp = 0L

    fun setRoomTimestamp(mills:Long){
        roomTimestamp =mills
    }

    fun getRoomTimestamp():Long = roomTimestamp

    private var updateTime = 0L

    fun setUpdateTime(mills:Long){
        updateTime = mills
    }

    fun getUpdateTime():Long = updateTime


    /**
     * RTC link data copied from StreamRoomInfo.rtcInfo; unInit clears it.
     */
    private var linkContent: LinkContentData? = null

    /**
     * The definition id the user picked. unInit does not clear it, so the choice carries over to
     * the next room's stream selection.
     */
    var selectedDefinitionId = ""
        private set

    /**
     * 设置用户选择的清晰度Id
     */
    fun setSelectedDefinitionId(definitionId: String) {
        // Only records the id. It takes effect the next time selectPullStreamInfo runs: in
        // setLiveInfo, updateLiveInfo or updatePullStreamInfoList.
        selectedDefinitionId = definitionId
    }

    /**
     * 获取用户选择的清晰度Id
     */


    fun init(liveId: String? = null, coverImage: String? = null, anchorUid: String? = null, roomLandscape: Boolean = false, rank: Int? = null, secondaryType: Int? = null, liveRoomId: String?, secondaryId: String? = null, shareSubtitle: String? = null, sortOrder: Int? = 0, source: Int? = 0, pendingCount: Int? = 0) {
        // Each nullable argument is turned into "" or 0 so the fields stay non-null. Fields not
        // listed keep their earlier values, so unInit is what clears a previous room. roomType in
        // the log is whatever was left from before, because init does not assign it.
        this.liveId = liveId ?: ""
        this.coverImage = coverImage ?: ""
        this.anchorUid = anchorUid ?: ""
        this.roomLandscape = roomLandscape
        this.rank = rank ?: 0
        this.secondaryType = secondaryType ?: 0
        this.liveRoomId = liveRoomId ?: ""
        this.secondaryId = secondaryId ?: ""
        this.shareSubtitle = shareSubtitle ?: ""
        this.sortOrder = sortOrder ?: 0
        this.source = source ?: 0
        this.pendingCount = pendingCount ?: 0
        LogUtil.info("[LiveRoom][LiveRepository] init(roomType:${this.roomType}, liveRoomId:${liveRoomId}, source:${source})")
    }

    /**
     * Overwrites only the cover, room id and source, and clears newAccompany; all stream, anchor
     * and share fields stay as they were.
     */
    fun refresh(coverImage: String? = null, liveRoomId: String?, source: Int? = 0) {
        this.coverImage = coverImage ?: ""
        this.liveRoomId = liveRoomId ?: ""
        this.source = source ?: 0
        this.newAccompany = false
        LogUtil.info("[LiveRoom][LiveRepository] refresh(roomType:${this.roomType}, liveRoomId:${liveRoomId}, source:${source})")
    }

    /**
     * The only place that marks the repository ready. It also forces portrait orientation and
     * raises infoUpdated so readers know the data changed.
     */
    fun setTitleAndCover(title:String, coverImage:String){
        this.title = title
        this.coverImage = coverImage
        ready = true
        roomLandscape = false
        infoUpdated = true
    }

    /**
     * 反初始化，重置直播间数据
     */
    fun unInit() {
        // Resets to defaults. It leaves selectedDefinitionId, superAdmin, labelList, title,
        // secondaryType, rank, sortOrder, pendingCount, the timestamps, notifying,
        // isLikeBubbleDisabled and every observer untouched.
        roomType = RoomType.NORMAL
        liveId = ""
        liveRoomId = ""
        secondaryId = ""
        anchorUid = ""
        chatroomId = ""
        anchorAvatar = ""
        anchorName = ""
        anchorLevel = 0
        anchorShowNo = ""
        liveType = 0
        liveTypeEnumCache = null
        background = ""
        pushUrl = ""
        streamId = ""
        pullProtocol = null
        pullStreamInfo = null
        pullStreamInfoList = null
        coverImage = ""
        notice = ""
        shareSubtitle = ""
        shareUrl = ""
        shareTitle = ""
        shareDesc = ""
        shareImage = ""
        shareScheme = ""
        weekTotalReward = 0
        roomLandscape = false
        ready = false
        admin = false
        live = false
        flag = false
        nonVideo = false
        hotWords = null
        infoUpdated = false
        pendingStrings = null
        guestName = ""
        follow = false
        category = 0
        redPacketInfo = null
        barrageList = null
        newAccompany = false
        giftQueueSize = 20
        fansClubInfo = null
        guessInfo = null
        everRewarded = false
        source = 0
        timeBox = false
        liveNotice = ""
        linkContent = null
        LogUtil.info("[LiveRoom][LiveRepository] unInit()")
    }

    /**
     * 设置直播间信息
     *
     * @param info [LiveInfo] 引导接口返回的直播信息
     */
    fun setLiveInfo(info: LiveInfo?) {
        // A null info changes nothing.
        if (info != null) {
            // 直播状态 status 为 0 时表示未在直播
            this.live = info.status != 0
            liveType = info.liveType
            // The cache is filled before nonVideo, because getLiveTypeEnum reads it.
            liveTypeEnumCache = LiveType.fromValue(liveType)

            nonVideo = !getLiveTypeEnum().isVideo

            // The list must be stored before selectPullStreamInfo runs, since that method reads
            // the field; pullProtocol is derived only after the selection.
            pullStreamInfoList = info.pullStreamInfoList
            pullStreamInfo = selectPullStreamInfo()
            pullProtocol = pullStreamInfo?.getDefaultPullStreamProtocol()

            roomLandscape = info.landscape
            background = info.background ?: ""
            anchorUid = info.anchorUid ?: ""
            anchorAvatar = info.anchorAvatar ?: ""
            anchorName = info.anchorName ?: ""
            anchorShowNo = info.anchorShowNo ?: ""
            barrageList = info.currentBarrageList

            // When a face link exists, an AVLink with its pull URL is handed to Provider. A layout
            // request is posted only if that URL contains the first stream's id; for example,
            // stream id "abc" and a URL ending in "abc.flv" trigger it.
            if(info.faceLinkEnterInfo?.hasFaceLink==true){ // 存在连麦信息

                val pullUrl = info.faceLinkEnterInfo?.pullUrl?:""
                val streamId = pullStreamInfoList?.firstOrNull()?.getStreamId()
                Provider.INSTANCE.provide(AVLink(true, false, pullUrl))

                if(streamId!=null&&pullUrl.contains(streamId)){
                    EventBus.getDefault().post(LiveEvent.RequestLayoutEvent)
                }
            }

            LogUtil.info("[LiveRoom][LiveRepository] setLiveInfo(liveRoomId:${liveRoomId}, source:${source})")
        }
    }

    /**
     * 设置直播间信息
     *
     * @param info [RoomInfo] 引导接口返回的房间信息
     */
    fun setRoomInfo(info: RoomInfo?) {
        // A null info changes nothing. roomType may become null when the value is unknown to
        // RoomType.fromValue; roomTypeEnum covers that case.
        if (info != null) {
            liveId = info.liveId
            liveRoomId = info.liveRoomId
            chatroomId = info.chatroomId ?: ""
            roomType = RoomType.fromValue(info.roomType)
            roomTimestamp = info.currentTimestamp
            admin = info.isAdmin
            superAdmin = info.isSuperAdmin
            shareTitle = info.shareTitle ?: ""
            shareDesc = info.shareDesc ?: ""
            shareUrl = info.shareUrl ?: ""
            shareImage = info.shareImage ?: ""
            shareScheme = info.shareScheme ?: ""
            anchorLevel = info.anchorLevel
            weekTotalReward = info.weekTotalReward
            notice = info.notice ?: ""
            guestName = info.guestName ?: ""
            follow = info.isFollow
            // Both gift fields fall back to their defaults (20 and false) when giftRule is
            // missing.
            giftQueueSize = info.giftRule?.queueSize ?: 20
            everRewarded = info.giftRule?.isEverRewarded ?: false
            redPacketInfo = XYZRedPacketComponent.toRedPacketInfo(info.redpacketInfo)
            fansClubInfo = info.fansClubInfo
            labelList = info.labelList
            category = info.firstCategoryId
            newAccompany = info.newAccompany
            guessInfo = info.guessInfo
            timeBox = info.timeBox
            liveNotice = info.liveNotice

            LogUtil.info("[LiveRoom][LiveRepository] setRoomInfo(liveRoomId:${liveRoomId}, roomType:${roomType})")
        }
    }

    fun setStreamRoomInfo(info: StreamRoomInfo?) {
        if (info != null) {
            // Forces live to true without a status check and leaves the pull stream fields
            // untouched; only the push URL and stream id are taken.
            roomType = RoomType.fromValue(info.roomType)
            live = true
            liveId = info.liveId
            liveRoomId = info.liveRoomId
            chatroomId = info.chatroomId ?: ""
            anchorUid = info.anchorUid ?: ""
            anchorAvatar = info.anchorAvatar ?: ""
            anchorName = info.anchorName ?: ""
            anchorShowNo = info.anchorShowNo ?: ""
            pushUrl = info.pushUrl ?: ""
            streamId = info.streamId
            title = info.title ?: ""

            liveType = info.liveType
            liveTypeEnumCache = LiveType.fromValue(liveType)

            nonVideo = !getLiveTypeEnum().isVideo

            shareTitle = info.shareTitle ?: ""
            shareDesc = info.shareDesc ?: ""
            shareUrl = info.shareUrl ?: ""
            // The share image prefers the small cover, then the full cover, then an empty string.
            shareImage = info.coverImgSmall ?: info.coverImg ?: ""
            notice = info.notice ?: ""
            weekTotalReward = info.weekTotalReward
            redPacketInfo = XYZRedPacketComponent.toRedPacketInfo(info.redpacketInfo)
            fansClubInfo = info.fansClubInfo
            localTimestamp = info.currentLocalTimestamp
            timestamp = info.currentTimestamp
            anchorLevel = info.anchorLevel
            shareScheme = info.shareScheme
            linkContent = info.rtcInfo
        }
    }

    /**
     * 设置、通知分享回调结果
     *
     * @param result 是否分享成功
     * @param platform 分享平台
     */
    fun notifyShareResult(result: Boolean, platform: Int) {
        // Does nothing when no share observer is registered.
        if (shareObserver != null) {
            shareObserver!!.onSharedResult(result, platform)
        }
    }

    /**
     * 通知分享回调执行站内分享
     *
     * @param source 分享来源
     */
    fun shareToBx(source: String = "1") {
        // Like notifyShareResult, this does nothing when no share observer is registered.
        if (shareObserver != null) {
            shareObserver!!.shareToBx(source)
        }
    }

    /**
     * 设置分享回调
     *
     * @param observer 分享回调处理
     */
    fun setShareObserver(observer: ShareObserver?) {
        // Each observer slot holds one listener; setting a new one replaces the old, and null
        // detaches it.
        shareObserver = observer
    }

    /**
     * 设置禁言回调
     */
    fun setMuteObserver(observer: MuteObserver?) {
        muteObserver = observer
    }



    /**
     * 设置冒险游戏回调
     */
    fun setRiskGameObserver(observer: RiskGameObserver?) {
        riskGameObserver = observer
    }

    /**
     * 设置游戏回调
     */
    fun setGameObserver(observer: GameObserver?) {
        gameObserver = observer
    }

    /**
     * 设置Flappy Boke游戏回调
     */
    fun setFlappybokeObserver(observer: FlappybokeObserver?) {
        flappybokeObserver = observer
    }

    /**
     * 分发处理流程
     */
    @Throws(JSONException::class)
    fun dispatchMessage(message: CRoomMessage) {
        // The first matching type wins, so order matters for message types that share a parent.
        // Messages with no matching branch, or whose observer is null, are dropped. JSONException
        // can only come from handleUpdateUser.
        if (message is CRoomKickOutMessage) {
            handleKickOut(message)
        } else if (message is CRoomMuteMessage) {
            // 如果是禁言的消息回调，广播禁言消息
            if (message.MSG_ID == 11301) {
                // Only a mute message whose MSG_ID equals 11301 reaches muteObserver; any other
                // CRoomMuteMessage is ignored.
                if (muteObserver != null) {
                    muteObserver!!.onMute(message)
                }
            }
        } else if (message is CRoomSetAdminMessage) {
            handleSetAdmin(message)
        } else if (message is CRoomUpdateUserMessage || message is CRoomUpdateAnchorMessage) {
            // The cast requires CRoomUpdateAnchorMessage to be a CRoomUpdateUserMessage;
            // handleUpdateUser then tells the two apart again.
            handleUpdateUser(message as CRoomUpdateUserMessage)
        } else if (message is CRoomSwitchMessage) {
            handleSwitch(message)
        } else if (message is RTPRequestUserMessage) {
            //rpt主播收到用户的上麦申请信令
            if (rtpObserver != null) {
                rtpObserver!!.onUserRequest(message)
            }
        } else if (message is RTPRequestCancelUserMessage) {
            //rpt主播收到用户取消上麦申请信令
            if (rtpObserver != null) {
                rtpObserver!!.onUserCancel(message)
            }
        } else if (message is RTPJoinSuccessMessage) {
            //rpt用户的加入音视频成功信令
            if (rtpObserver != null) {
                rtpObserver!!.onJoinSuccess(message)
            }
        } else if (message is RTPRequestIgnoreAnchorMessage) {
            //rpt用户的被主播忽略信令
            if (rtpObserver != null) {
                rtpObserver!!.onAnchorIgnore(message)
            }
        } else if (message is RTPRequestAnchorMessage) {
            //rpt用户收到主播的上麦邀请消息
            if (rtpObserver != null) {
                rtpObserver!!.onAnchorRequest(message)
            }
        } else if (message is RTPRequestIgnoreUserMessage) {
            //rpt主播收到用户的上麦忽略消息
            if (rtpObserver != null) {
                rtpObserver!!.onUserIgnore(message)
            }
        } else if (message is RTPHangupMessage) {
            //rpt用户收到的主播挂断通知
            if (rtpObserver != null) {
                rtpObserver!!.onHangup(message)
            }
        } else if (message is RTPWarningMessage) {
            //rpt用户收到的重要提醒消息
            if (rtpObserver != null) {
                rtpObserver!!.onWarning(message)
            }
        } else if (message is StrawberryPrepareMessage) {
            if (strawberryObserver != null) {
                strawberryObserver!!.onGamePrepare(message)
            }
        } else if (message is StrawberryStartMessage) {
            if (strawberryObserver != null) {
                strawberryObserver!!.onGameStart(message)
            }
        } else if (message is StrawberryApplyMessage) {
            if (strawberryObserver != null) {
                strawberryObserver!!.onApply(message)
            }
        } else if (message is StrawberryApplyCancelMessage) {
            if (strawberryObserver != null) {
                strawberryObserver!!.onApplyCancel(message)
            }
        } else if (message is StrawberryEndMessage) {
            if (strawberryObserver != null) {
                strawberryObserver!!.onGameEnd(message)
            }
        } else if (message is RiskGameApplyCancelMessage) {
            if (riskGameObserver != null) {
                riskGameObserver!!.onApplyCancel(message)
            }
        } else if (message is RiskGameDiceMessage) {
            if (riskGameObserver != null) {
                riskGameObserver!!.onGameDice(message)
            }
        } else if (message is RiskGameStartMessage) {
            if (riskGameObserver != null) {
                riskGameObserver!!.onGameStart(message)
            }
        } else if (message is RiskGameApplyMessage) {
            if (riskGameObserver != null) {
                riskGameObserver!!.onApply(message)
            }
        } else if (message is RiskGameEndMessage) {
            if (riskGameObserver != null) {
                riskGameObserver!!.onGameEnd(message)
            }
        } else if (message is GameApplyMessage) {
            if (gameObserver != null) {
                gameObserver!!.onGameApply(message)
            }
        } else if (message is GameApplyCancelMessage) {
            if (gameObserver != null) {
                gameObserver!!.onGameApplyCancel(message)
            }
        } else if (message is GameStartMessage) {
            if (gameObserver != null) {
                gameObserver!!.onGameStart(message)
            }
        } else if (message is GameEndMessage) {
            if (gameObserver != null) {
                gameObserver!!.onGameEnd(message)
            }
        } else if (message is FlappybokeUserHelpMessage) {
            if (flappybokeObserver != null) {
                flappybokeObserver!!.onGameHelp(message)
            }
        } else if (message is CloseByAnchorMessage || message is CloseByServerMessage) {
            // Both close types are cast to CloseByAnchorMessage, so CloseByServerMessage has to be
            // one; handleClose picks the close code by checking the type.
            handleClose(message as CloseByAnchorMessage)
        } else if (message is ShufflingRoomNextAnchorComingMessage) {
            handleTurn()
        }
    }

    /**
     * 处理强制踢出直播间流程，如果是被踢用户，发送全局通知，并结束直播关流操作
     */
    private fun handleKickOut(message: CRoomKickOutMessage) {
        // When a game is in progress, the room type query is fired and its result ignored, whether
        // or not the kicked user is the current one.
        val gameStatus = Provider.INSTANCE.acquire(GameStatus::class.java)
        if (gameStatus != null) {
            // 游戏进行中时请求接口，不处理返回结果
            if (gameStatus.isGobanging) {
                LiveApi.queryLiveRoomType(liveRoomId).subscribe()
            }
        }

        // Only the kicked user's client closes: it posts LiveCloseEvent(2) first and then opens
        // the dialog route with a message naming the anchor.
        if (LiveUserManager.getInstance().isCurrentUser(message.uid)) {
            EventBus.getDefault().post(LiveCloseEvent(2))
            ARouter.getInstance().build("/live/pages/dialog").withString("type", "outroom").withString("content", "抱歉，你已被踢出" + anchorName + "的直播间").navigation()
        }
    }

    /**
     * 处理用户相关消息：主播消息更新主播等级，当前登录用户的消息更新用户信息
     */
    @Throws(JSONException::class)
    private fun handleUpdateUser(message: CRoomUpdateUserMessage) {
        // Anchor updates change only anchorLevel here. A user update is applied only when it
        // targets the logged-in user, passing level and nameColor as JSON.
        if (message is CRoomUpdateAnchorMessage) {
            setAnchorLevel(message.anchorLevel)
        } else if (LiveUserManager.getInstance().isCurrentUser(message.uid)) {
            val data = JSONObject()
            data.put("level", message.level)
            data.put("nameColor", message.nameColor)
            LiveUserManager.getInstance().updateUserLevel(data)
        }
    }

    /**
     * 设置管理员
     */
    private fun handleSetAdmin(message: CRoomSetAdminMessage) {
        // Admin updates for other users are ignored; only the current user's admin flag changes.
        if (LiveUserManager.getInstance().isCurrentUser(message.uid)) {
            setAdmin(message.isAdmin)
        }
    }

    /**
     * 结束直播
     */
    private fun handleClose(message: CloseByAnchorMessage) {
        // The server-close check must come first: a server close posts code 4 and an anchor close
        // posts code 3, both with the message's reason.
        if (message is CloseByServerMessage) {
            val reason = message.reason
            EventBus.getDefault().post(LiveCloseEvent(4, reason))
        } else {
            val reason = message.reason
            EventBus.getDefault().post(LiveCloseEvent(3, reason))
        }
    }

    /**
     * 切换流
     */
    private fun handleSwitch(message: CRoomSwitchMessage) {
        // Messages without a room id, or for a different room, are ignored. The stream list is
        // re-parsed from its string form with Gson, and an empty list is skipped because
        // updateLiveInfo reads index 0.
        if (message.liveRoomId != null) {
            if (!TextUtils.equals(message.liveRoomId, liveRoomId)) {
                return
            }
            val pullInfo = message.pullStreamInfoList
            if (pullInfo != null) {
                val pullStreamInfo = Gson().fromJson(pullInfo.toString(), Array<PullStreamInfo>::class.java)
                val pullStreamInfoList = pullStreamInfo.toList()
                if (pullStreamInfoList.isNotEmpty()) {
                    val liveRoomId = message.liveRoomId ?: ""
                    val liveId = message.liveId ?: ""
                    val roomLandscape = message.landscape
                    val liveType = message.liveType
                    val background = message.background ?: ""
                    updateLiveInfo(liveRoomId, liveId, roomLandscape, liveType, background, pullStreamInfoList,message.firstCategoryId)
                }
            }
        }
    }

    /**
     * 直播间轮转，下一位主播
     */
    private fun handleTurn() {
        // Only posts the event; no state changes here.
        EventBus.getDefault().post(LiveTurnEvent())
    }

    /**
     * 主播是否在直播中
     */
    fun isLiving(): Boolean {
        return live
    }

    /**
     * 设置主播是否在直播中
     */
    fun setLiving(status: Boolean) {
        live = status
    }

    fun getPushUrl(): String? = pushUrl

    fun getStreamId(): String? = streamId

    /**
     * 是否无视频流
     *
     * @return 是否无视频流
     */
    fun isNonVideo(): Boolean {
        return nonVideo
    }

    fun getLinkContent() :LinkContentData? {
        return linkContent
    }


    fun getLiveTypeEnum(): LiveType {
        // Uses the cache when present; otherwise it converts liveType on every call.
        return liveTypeEnumCache ?: LiveType.fromValue(liveType)
    }


    /**
     * 切换直播间
     *
     * @param liveRoomId 直播间ID
     * @param liveId 直播ID
     * @param landscape 是否为横屏
     * @param liveType 直播间类型，枚举为 [LiveType]
     */
    fun updateLiveInfo(liveRoomId: String, liveId: String, landscape: Int, liveType: Int, background: String, pullStreamInfoList: List<PullStreamInfo>,category: Int) {
        // Requires a non-empty pullStreamInfoList, because element 0 is read.
        this.liveRoomId = liveRoomId
        this.live = true
        this.liveId = liveId
        this.roomLandscape = landscape != 0
        this.liveType = liveType
        this.liveTypeEnumCache = LiveType.fromValue(liveType)
        this.nonVideo = !getLiveTypeEnum().isVideo
        this.background = background

        // Computed before the list is replaced: it compares the previously selected stream's id
        // with the new list's first entry. For example, old "s1" against new "s2" gives changed =
        // true.
        val changed = selectPullStreamInfo()?.getStreamId() != pullStreamInfoList[0].getStreamId()

        this.pullStreamInfoList = pullStreamInfoList
        this.pullStreamInfo = selectPullStreamInfo()
        this.pullProtocol = pullStreamInfo?.getDefaultPullStreamProtocol()
        this.category = category
        // newAccompany is derived from the category here (77 means true), unlike setRoomInfo,
        // which copies it.
        this.newAccompany = category == 77
        LogUtil.info("[LiveRoom][LiveRepository] updateLiveInfo(liveRoomId:$liveRoomId, liveId:$liveId, categoryId:${this.category})")
        // In that app a video room always posts a close event, whether or not the stream changed.
        // Otherwise a switch event is posted only when changed is true.
        if (CommonUtils.isYuerApp() && getLiveTypeEnum().isVideo) { // 视频直播切换之后，需要关闭之前的流
            EventBus.getDefault().post(LiveCloseEvent(2))
        } else if(changed) {
            EventBus.getDefault().post(LiveSwitchEvent())
        }
    }

    /**
     * 选择拉流设置
     */
    private fun selectPullStreamInfo(): PullStreamInfo? {
        // Returns null when the list is null or empty. For each stream info it scans the protocols
        // and keeps the last one flagged default and the last one whose definition id equals
        // selectedDefinitionId. If there is a match, it moves the default flag to that protocol,
        // which changes the shared objects. It then returns the first stream info whose own
        // default flag is set, or falls back to the first entry. Example: protocols p1 (default,
        // "hd") and p2 ("sd") with "sd" selected leave p2 as the only default.
        var selectedPullStreamInfo: PullStreamInfo? = null
        if (pullStreamInfoList != null && pullStreamInfoList!!.isNotEmpty()) {
            selectedPullStreamInfo = pullStreamInfoList!![0]

            var defaultStreamProtocol: PullStreamProtocol?
            var selectedStreamProtocol: PullStreamProtocol?

            for (i in 0 until pullStreamInfoList!!.size) {
                defaultStreamProtocol = null
                selectedStreamProtocol = null
                val pullStreamInfo = pullStreamInfoList!![i]
                for (j in 0 until pullStreamInfo.getPullUrls().size) {
                    val streamProtocol = pullStreamInfoList!![i].getPullUrls()[j]
                    if (streamProtocol.getDefault()) {
                        defaultStreamProtocol = streamProtocol
                    }

                    if (streamProtocol.getDefinitionId() == selectedDefinitionId) {
                        selectedStreamProtocol = streamProtocol
                    }
                }
                if (selectedStreamProtocol != null) {
                    defaultStreamProtocol?.setDefault(false)
                    selectedStreamProtocol.setDefault(true)
                }
            }

            for (i in pullStreamInfoList!!.indices) {
                val cur = pullStreamInfoList!![i]
                if (cur.getDefault()) {
                    return cur
                }
            }
        }
        return selectedPullStreamInfo
    }

    /**
     * 刷新拉流信息，多流切换
     */
    fun updatePullStreamInfoList(list: List<PullStreamInfo>) {
        // Unlike updateLiveInfo, this always posts an event, either a close or a switch, even when
        // the stream is unchanged.
        pullStreamInfoList = list
        pullStreamInfo = selectPullStreamInfo()
        pullProtocol = pullStreamInfo?.getDefaultPullStreamProtocol()
        if (CommonUtils.isYuerApp() && getLiveTypeEnum().isVideo) { // 视频直播切换之后，需要关闭之前的流
            EventBus.getDefault().post(LiveCloseEvent(2))
        } else {
            EventBus.getDefault().post(LiveSwitchEvent())
        }
    }

    /**
     * Keeps liveRoomId and posts no events; online is only logged. selectPullStreamInfo is not
     * run, so selectedDefinitionId is not applied here. If the round info has no stream list, the
     * stream fields keep their old values.
     */
    fun updateRoundLiveInfo(roundLiveInfo: RoundLiveInfo, online: Boolean) {
        this.live = true
        this.liveId = roundLiveInfo.liveId ?: ""
        this.roomLandscape = roundLiveInfo.landscape != 0
        this.liveType = roundLiveInfo.liveType
        this.liveTypeEnumCache = LiveType.fromValue(liveType)
        this.nonVideo = !getLiveTypeEnum().isVideo
        this.background = roundLiveInfo.background ?: ""

        if (roundLiveInfo.pullStreamInfoList != null) {
            this.pullStreamInfoList = roundLiveInfo.pullStreamInfoList
            if (pullStreamInfoList != null) {
                var matched: PullStreamInfo? = null
                for (i in 0 until pullStreamInfoList!!.size) {
                    // Prefers the stream from the same supplier as the current one. With no
                    // current stream, the comparison is against null.
                    if (pullStreamInfoList!![i].getSupplier() == pullStreamInfo?.getSupplier()) {
                        matched = pullStreamInfoList!![i]
                        break
                    }
                }
                //兜底操作，未匹配到相同供应商时使用默认拉流
                pullStreamInfo = matched ?: roundLiveInfo.getDefaultPullStreamInfo()
            }
            pullProtocol = pullStreamInfo?.getDefaultPullStreamProtocol()
        }

        this.category = roundLiveInfo.topCategoryId
        this.newAccompany = category == 77
        LogUtil.info("[LiveRoom][LiveRepository] updateRoundLiveInfo(liveRoomId:$liveRoomId, liveId:$liveId, categoryId:${this.category}, online:$online)")
    }

    /**
     * 轮转直播间更新直播类型
     *
     * @param liveType 直播间轮转类型，枚举为 [LiveType]
     */
    fun updateRoundLiveType(liveType: Int, category: Int) {
        // Changes only the type and category fields; stream fields and live are left as they are.
        this.liveType = liveType
        this.liveTypeEnumCache = LiveType.fromValue(this.liveType)
        this.nonVideo = !getLiveTypeEnum().isVideo
        this.category = category
        this.newAccompany = category==77
        LogUtil.info("[LiveRoom][LiveRepository] updateRoundLiveType(liveRoomId:$liveRoomId, liveType:$liveType, categoryId:${this.category})")
    }

    /**
     * 设置当前拉流协议，并记录其清晰度Id
     */
    fun setPullProtocol(pullProtocol: PullStreamProtocol) {
        // Recording the definition id makes later calls to selectPullStreamInfo prefer this
        // quality.
        this.pullProtocol = pullProtocol
        selectedDefinitionId = pullProtocol.getDefinitionId()
    }


    fun getPullUrls(): List<PullStreamProtocol>? {
        return pullStreamInfo?.getPullUrls()
    }

    /**
     * 设置拉流设置
     */
    fun setPullStreamInfo(info: PullStreamInfo) {
        // Replaces only the selected stream; pullProtocol is not recomputed.
        pullStreamInfo = info
    }

    /**
     * 获取 [PullStreamInfo] 拉流地址
     */
    fun getPullStreamInfo(): PullStreamInfo? = pullStreamInfo

    /**
     * 获取备选拉流列表
     */
    fun getPullStreamInfoList(): List<PullStreamInfo>? = pullStreamInfoList

    fun isInitialized(): Boolean {
        // True only after setTitleAndCover and until unInit.
        return ready
    }

    fun isSelfAnchor(): Boolean {
        // Compares the logged-in uid with anchorUid through isAnchor.
        return isAnchor(LiveUserManager.getInstance().getUid())
    }

    /**
     * 清理直播间接口是否更新状态标识
     */
    fun clearInfoUpdated() {
        // Clears the flag that setTitleAndCover raises; unInit clears it too.
        infoUpdated = false
    }

    fun isInfoUpdated(): Boolean {
        return infoUpdated
    }

    fun getCoverImage(): String? = coverImage

    fun isLandscape(): Boolean {
        return roomLandscape
    }


    fun getCategoryId(): Int = category

    /** The list the room was opened from (ListType). */
    val roomRank: Int
        get() = rank


    /**
     * liveRoomId is non-null, so this amounts to a non-empty check.
     */
    fun hasLiveRoomId() = !liveRoomId.isNullOrEmpty()












    fun setHotWords(list: List<LiveHotWord>?) {
        hotWords = list
    }










    fun isSameLiveRoom(liveRoomId: String?): Boolean {
        // TextUtils.equals handles null, but null and "" count as different here.
        return TextUtils.equals(liveRoomId, this.liveRoomId)
    }


    fun isAnchor(uid: String?): Boolean {
        // An empty or null uid never counts as the anchor, even when anchorUid is also empty.
        return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, anchorUid)
    }

    fun isSuperAdmin(): Boolean {
        // A null superAdmin, from unknown or missing data, counts as not super admin.
        return superAdmin ?: false
    }

    fun isNewAccompany(): Boolean {
        return newAccompany ?: false
    }

    fun isAdmin(): Boolean {
        return admin
    }

    fun setAdmin(admin: Boolean) {
        this.admin = admin
    }

    fun isFollow(): Boolean {
        return follow
    }

    fun setFollow(follow: Boolean) {
        this.follow = follow
    }

    fun setAnchorLevel(anchorLevel: Int) {
        this.anchorLevel = anchorLevel
    }


    /**
     * Observer slots used by dispatchMessage and the share methods; each holds at most one
     * listener.
     */
    private var shareObserver: ShareObserver? = null
    private var muteObserver: MuteObserver? = null
    /** 连麦回调 */
    var rtpObserver: RTPObserver? = null
    /** 草莓游戏回调 */
    var strawberryObserver: StrawberryObserver? = null
    private var riskGameObserver: RiskGameObserver? = null
    private var gameObserver: GameObserver? = null
    private var flappybokeObserver: FlappybokeObserver? = null

    /**
     * Volatile so that a write on one thread is seen by readers of isInfoUpdated on other threads.
     */
    @Volatile
    private var infoUpdated = false

    /**
     * Only ever cleared by unInit.
     */
    private var pendingStrings: List<String>? = null

    /**
     * Set by init (null becomes 0) and exposed through roomRank; unInit does not reset it.
     */
    private var rank: Int = 0
    var sortOrder: Int = 0
        private set

    var shareSubtitle: String = ""
        private set

    /**
     * 获取单例对象
     *
     * @return [LiveRepository] 直播间对象实体类
     */
    companion object {

        /**
         * Built on first access through Kotlin's lazy, whose default mode synchronizes creation so
         * one instance is shared. The getter is renamed to avoid a clash with the getInstance()
         * function.
         */
        @get:JvmName("instanceValue")
        val instance: LiveRepository by lazy {
            LiveRepository()
        }

        /**
         * getInstance, get and instance all return the same lazily built object.
         */
        @JvmStatic
        fun getInstance(): LiveRepository = instance

        @JvmStatic
        fun get(): LiveRepository = instance

        @JvmStatic
        fun instance(): LiveRepository = instance
    }
}
