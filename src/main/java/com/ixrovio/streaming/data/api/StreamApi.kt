package com.ixrovio.streaming.data.api

import com.ixrovio.baselive.extension.select
import com.ixrovio.live.liveroom.common.data.bean.BackChoice
import com.ixrovio.live.liveroom.common.data.bean.StreamRoomInfo
import com.ixrovio.streaming.data.bean.AVLinkBlackPageResult
import com.ixrovio.streaming.data.bean.AVLinkGames
import com.ixrovio.streaming.data.bean.AVLinkHistoryPageResult
import com.ixrovio.streaming.data.bean.AVLinkPrivacySetting
import com.ixrovio.streaming.data.bean.AVLinkRecommend
import com.ixrovio.streaming.data.bean.Ambient
import com.ixrovio.streaming.data.bean.AnchorPreferenceRequest
import com.ixrovio.streaming.data.bean.AuthorInfo
import com.ixrovio.streaming.data.bean.BackMusic
import com.ixrovio.streaming.data.bean.BackMusicResp
import com.ixrovio.streaming.data.bean.CategoryInfo
import com.ixrovio.streaming.data.bean.CustomerServiceInfo
import com.ixrovio.streaming.data.bean.DoodleChanceInfo
import com.ixrovio.streaming.data.bean.DoodleSponsorInfo
import com.ixrovio.streaming.data.bean.GameData
import com.ixrovio.streaming.data.bean.LicenseInfo
import com.ixrovio.streaming.data.bean.PrePermission
import com.ixrovio.streaming.data.bean.PromoteResponse
import com.ixrovio.streaming.data.bean.QiniuToken
import com.ixrovio.streaming.data.bean.QualityChoice
import com.ixrovio.streaming.data.bean.RebroadcastUserBean
import com.ixrovio.streaming.data.bean.RecordLately
import com.ixrovio.streaming.data.bean.RoundPreviewInfo
import com.ixrovio.streaming.data.bean.SpeedQiniuToken
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.ixrovio.streaming.data.bean.TaskDot
import com.ixrovio.streaming.data.bean.TaskEntrance
import com.ixrovio.streaming.data.bean.ToothChoose
import com.ixrovio.streaming.data.bean.ToothState
import com.ixrovio.streaming.module.cover.data.CoverGetBean
import com.ixrovio.streaming.module.cover.data.CoverModifyBean
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.BarrageConfig
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.BarrageRecordResult
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.BarrageRedactResult
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.BarrageResult
import com.ixrovio.streaming.screen.data.bean.CommonQiniuToken
import com.ixrovio.streaming.screen.data.bean.FeatureInfo
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc

import io.reactivex.Flowable

import java.util.ArrayList

import org.apache.commons.lang3.math.NumberUtils

/**
 * Desc: Api调用
 */
object StreamApi {

    /**
     * 创建直播间
     */
    fun createLiveRoom(
        title: String, coverImg: String, coverImgSquare: String, toAudit: Int,
        coverLiveRiskId: Long, titleLiveRiskId: Long, categoryId: Int, backgroundId: Long,
        encoderRate: Int, accompany: Boolean, tab: Int,
        preference: AnchorPreferenceRequest?
    ): Flowable<StreamRoomInfo> {
        // ResponseFunc maps each service response to the bare StreamRoomInfo, so callers never see
        // the status wrapper. Body keys differ from parameter names: toAudit goes out as liveType
        // and encoderRate as pushVideoEncoderRate. preference may be null.
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .createLiveRoom(
                RequestParam.paramBuilder()
                    .putParam("title", title)
                    .putParam("coverImg", coverImg)
                    .putParam("coverImgSquare", coverImgSquare)
                    .putParam("pushVideoEncoderRate", encoderRate)
                    .putParam("coverLiveRiskId", coverLiveRiskId)
                    .putParam("titleLiveRiskId", titleLiveRiskId)
                    .putParam("liveType", toAudit)
                    .putParam("categoryId", categoryId)
                    .putParam("backgroundId", backgroundId)
                    .putParam("accompany", accompany)
                    .putParam("tab", tab)
                    .putParam("anchorPreference", preference)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the same keys as createLiveRoom except pushVideoEncoderRate and anchorPreference.
     * coverRiskId and titleRiskId go out as coverLiveRiskId and titleLiveRiskId, and toAudit as
     * liveType.
     */
    fun applyStreamPermission(
        title: String, coverImg: String, coverImgSquare: String, toAudit: Int,
        coverRiskId: Long, titleRiskId: Long, categoryId: Int, backgroundId: Long,
        accompany: Boolean, tab: Int
    ): Flowable<ResponseResult<PrePermission>> {
        // There is no ResponseFunc step here, so the caller receives the whole ResponseResult and
        // must read its status itself. The same holds for every method in this object whose return
        // type is Flowable<ResponseResult<...>>.
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .checkPrePermission(
                RequestParam.paramBuilder()
                    .putParam("title", title)
                    .putParam("coverImg", coverImg)
                    .putParam("coverImgSquare", coverImgSquare)
                    .putParam("coverLiveRiskId", coverRiskId)
                    .putParam("titleLiveRiskId", titleRiskId)
                    .putParam("liveType", toAudit)
                    .putParam("categoryId", categoryId)
                    .putParam("backgroundId", backgroundId)
                    .putParam("accompany", accompany)
                    .putParam("tab", tab)
                    .build()
                    .requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * type is posted as popupType to disablePrePopupHint, and the raw ResponseResult is returned.
     */
    fun getPopupState(type: Int): Flowable<ResponseResult<Boolean>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .disablePrePopupHint(
                RequestParam.paramBuilder().putParam("popupType", type).build().requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The raw ResponseResult is returned, so the caller checks the status before reading
     * CoverGetBean.
     */
    fun getCoverInfo(topCategoryId: Int): Flowable<ResponseResult<CoverGetBean>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .getCover(
                RequestParam.paramBuilder()
                    .putParam("topCategoryId", topCategoryId)
                    .build().requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The raw ResponseResult is returned. coverImage and type are sent as given.
     */
    fun modifyCover(
        topCategoryId: Int, coverImage: String,
        type: Int
    ): Flowable<ResponseResult<CoverModifyBean>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .modifyCover(
                RequestParam.paramBuilder()
                    .putParam("topCategoryId", topCategoryId)
                    .putParam("coverImage", coverImage)
                    .putParam("type", type)
                    .build().requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 结束直播
     */
    fun getStreamEndInfo(liveRoomId: String): Flowable<StreamEndInfo> {
        // The request posts liveRoomId to stopLiveRoom. The returned StreamEndInfo is that call's
        // own result, so subscribing is what issues the stop.
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .stopLiveRoom(
                RequestParam.paramBuilder()
                    .putParam("liveRoomId", liveRoomId)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * type is sent as the string "1", not as an Int like the other type fields in this object.
     */
    fun getQiniuToken(): Flowable<QiniuToken> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getLiveQiniuToken(RequestParam.paramBuilder().putParam("type", "1").build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取涂鸦赞助名单
     */
    fun getDoodleSponsors(liveId: String): Flowable<List<DoodleSponsorInfo>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .listDoodleSponsors(
                RequestParam.paramBuilder().putParam("liveId", liveId).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getAmbientList(): Flowable<List<Ambient>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getAmbients()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getBackChoices(): Flowable<List<BackChoice>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getBackgrounds()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * uid is passed to getAnchorConfig as a direct argument rather than in a JSON body.
     */
    fun getAuthorInfo(uid: Int): Flowable<AuthorInfo> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getAnchorConfig(uid)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveRoomId is passed to getGamesState as a direct argument, not built into a request body.
     */
    fun getRoomTags(liveRoomId: String): Flowable<List<String>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getGamesState(liveRoomId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * adventureId is posted to endDoodleAdventure.
     */
    fun checkAdventure(adventureId: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .endDoodleAdventure(
                RequestParam.paramBuilder().putParam("adventureId", adventureId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getLicenseInfo(): Flowable<LicenseInfo> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getBeautyFaceLicense()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * playId may be null. order and success are sent as given.
     */
    fun reportPlayResult(playId: String?, order: Int, success: Boolean): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .reportFaceBikini(
                RequestParam.paramBuilder()
                    .putParam("playId", playId)
                    .putParam("order", order)
                    .putParam("success", success)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * topCategoryId may be null, while userType and liveRoomId are always supplied.
     */
    fun getGameData(userType: Int, topCategoryId: Int?, liveRoomId: String): Flowable<GameData> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .listDrawGames(
                RequestParam.paramBuilder()
                    .putParam("topCategoryId", topCategoryId)
                    .putParam("userType", userType)
                    .putParam("liveRoomId", liveRoomId)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The coordinates go out under the short keys lat and lng.
     */
    fun getLocationInfo(latitude: Double, longitude: Double): Flowable<String> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .getCity(
                RequestParam.paramBuilder()
                    .putParam("lat", latitude)
                    .putParam("lng", longitude)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * gameState goes out under the state key, and the request goes to endCommonGame.
     */
    fun updateGameState(
        scene: String, gameState: Int,
        liveRoomId: String, gameId: String
    ): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .endCommonGame(
                RequestParam.paramBuilder().putParam("scene", scene)
                    .putParam("state", gameState)
                    .putParam("liveRoomId", liveRoomId)
                    .putParam("gameId", gameId).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The body matches getCommonQiniuToken, but the request goes to a different StreamBXApiService
     * endpoint and is unwrapped to SpeedQiniuToken.
     */
    fun getSpeedQiniuToken(businessType: String, fileType: Int): Flowable<SpeedQiniuToken> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamBXApiService::class.java)
            .getSpeedQiniuToken(
                RequestParam.paramBuilder().putParam("businessType", businessType)
                    .putParam("fileType", fileType).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The body matches getSpeedQiniuToken. Only the endpoint and the result type differ.
     */
    fun getCommonQiniuToken(businessType: String, fileType: Int): Flowable<CommonQiniuToken> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamBXApiService::class.java)
            .getCommonQiniuToken(
                RequestParam.paramBuilder().putParam("businessType", businessType)
                    .putParam("fileType", fileType).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getQualityChoices(): Flowable<ArrayList<QualityChoice>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getStreamQualityChoices()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getRoundPreview(liveRoomId: String): Flowable<RoundPreviewInfo> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getRoundPreviewInfo(
                RequestParam.paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * backgroundId may be null. The request goes to readyRound.
     */
    fun updateStreamCategory(
        liveRoomId: String, platform: String,
        categoryId: Int, backgroundId: Long?
    ): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .readyRound(
                RequestParam.paramBuilder().putParam("liveRoomId", liveRoomId)
                    .putParam("platform", platform)
                    .putParam("categoryId", categoryId)
                    .putParam("backgroundId", backgroundId).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveRoomId is posted to cancelRoundReady.
     */
    fun queryLiveRoomFlag(liveRoomId: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .cancelRoundReady(
                RequestParam.paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveRoomId is posted to confirmRound, and its result is unwrapped to StreamRoomInfo.
     */
    fun getStreamRoomInfo(liveRoomId: String): Flowable<StreamRoomInfo> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .confirmRound(
                RequestParam.paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveRoomId is posted to endRound.
     */
    fun queryLiveRoomStatus(liveRoomId: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .endRound(
                RequestParam.paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveRoomId is posted to recreateRound, and its result is unwrapped to StreamRoomInfo.
     */
    fun getStreamRoomDetail(liveRoomId: String): Flowable<StreamRoomInfo> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .recreateRound(
                RequestParam.paramBuilder().putParam("liveRoomId", liveRoomId)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveId is passed directly to getPromoteRule rather than through RequestParam.
     */
    fun getPromoteInfo(liveId: Long): Flowable<PromoteResponse> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getPromoteRule(liveId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveId is passed directly, and the request goes to stopPromotePrompt.
     */
    fun queryPromoteStatus(liveId: Long): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .stopPromotePrompt(liveId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * No parameters are put, but an empty body is still built through RequestParam so the service
     * gets a request body.
     */
    fun getLinkGames(): Flowable<AVLinkGames> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .listAVLinkGames(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * An empty body is posted to setAVLinkAvailable.
     */
    fun queryLinkEnabled(): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .setAVLinkAvailable(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * An empty body is posted to setAVLinkUnavailable.
     */
    fun queryLinkPrivilege(): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .setAVLinkUnavailable(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getLinkRecommends(): Flowable<List<AVLinkRecommend>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .listAVLinkRecommends(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The request goes to listAVLinkRecent with an empty body.
     */
    fun getLinkHotRecommends(): Flowable<List<AVLinkRecommend>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .listAVLinkRecent(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun searchLinkRecommends(keyword: String): Flowable<List<AVLinkRecommend>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .searchAVLink(RequestParam.paramBuilder().putParam("keyword", keyword).build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun sendGameInvite(inviteesUid: String, gameCode: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .inviteAVLink(
                RequestParam.paramBuilder().putParam("inviteesUid", inviteesUid)
                    .putParam("gameCode", gameCode).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * An empty body is posted to cancelAVLinkInvite.
     */
    fun checkInviteAvailable(): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .cancelAVLinkInvite(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun acceptGameInvite(inviteId: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .rejectAVLinkInvite(
                RequestParam.paramBuilder().putParam("inviteId", inviteId).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * An empty body is posted to rejectAllAVLinkInvites.
     */
    fun checkInviteSent(): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .rejectAllAVLinkInvites(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun rejectGameInvite(inviteId: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .acceptAVLinkInvite(
                RequestParam.paramBuilder().putParam("inviteId", inviteId).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * gameCode is posted to startFaceLinkMatching.
     */
    fun queryGameAvailable(gameCode: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .startFaceLinkMatching(
                RequestParam.paramBuilder().putParam("gameCode", gameCode).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * gameCode is posted to cancelFaceLinkMatching.
     */
    fun queryGameLimit(gameCode: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .cancelFaceLinkMatching(
                RequestParam.paramBuilder().putParam("gameCode", gameCode).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * operator defaults to 2 when omitted. linkId goes out under the faceId key, and the request
     * goes to endFaceLink.
     */
    fun operateFaceLink(linkId: String, operator: Int = 2): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .endFaceLink(
                RequestParam.paramBuilder().putParam("faceId", linkId).putParam("operator", operator)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun reportLiveReward(
        userId: Long, messageId: String,
        rewardUUID: String, giftCount: Long
    ): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .monitorRewardMessage(
                RequestParam.paramBuilder().putParam("liveRoomId", userId)
                    .putParam("messageId", messageId)
                    .putParam("rewardUUID", rewardUUID)
                    .putParam("rewardUid", giftCount).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveId may be null here, unlike getDoodleSponsors, which requires it.
     */
    fun getDoodleChance(liveId: String?): Flowable<DoodleChanceInfo> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getDoodleChanceRule(
                RequestParam.paramBuilder().putParam("liveId", liveId).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * faceId and toothNo are both sent as strings.
     */
    fun chooseTooth(faceId: String, toothNo: String): Flowable<ToothChoose> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .chooseTooth(
                RequestParam.paramBuilder().putParam("faceId", faceId).putParam("toothNo", toothNo)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The result is unwrapped to an ArrayList of ToothState, keyed by faceId.
     */
    fun getToothStates(faceId: String): Flowable<ArrayList<ToothState>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .listTeeth(RequestParam.paramBuilder().putParam("faceId", faceId).build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getLinkPrivacySetting(): Flowable<AVLinkPrivacySetting> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getAVLinkPrivacy(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * level goes out as anchorLevel.
     */
    fun queryAnchorMatch(
        level: Int,
        isMyFollow: Boolean,
        isMyFriend: Boolean
    ): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .setAVLinkPrivacy(
                RequestParam.paramBuilder()
                    .putParam("anchorLevel", level)
                    .putParam("sameunion", isMyFollow)
                    .putParam("myfollow", isMyFriend)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * anchor is the paging cursor string. index is sent under the limit key.
     */
    fun getLinkBlackList(anchor: String, index: Int): Flowable<AVLinkBlackPageResult> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .listAVLinkBlacklist(
                RequestParam.paramBuilder().putParam("anchor", anchor)
                    .putParam("limit", index).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun sendLinkInvite(targetUid: String, id: Long): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .putAVLinkBlacklist(
                RequestParam.paramBuilder().putParam("targetUid", targetUid)
                    .putParam("inviteId", id).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun queryLinkUser(targetUid: String): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .removeAVLinkBlacklist(
                RequestParam.paramBuilder().putParam("targetUid", targetUid).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Paged the same way as getLinkBlackList: anchor is the cursor and index goes out under limit.
     */
    fun getLinkHistoryPage(anchor: String, index: Int): Flowable<AVLinkHistoryPageResult> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .listAVLinkHistory(
                RequestParam.paramBuilder().putParam("anchor", anchor)
                    .putParam("limit", index).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * order goes out under the type key.
     */
    fun reportMusicPlay(
        musicId: String,
        order: Int
    ): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .playAnchorMusic(
                RequestParam.paramBuilder()
                    .putParam("musicId", musicId)
                    .putParam("type", order)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * 获取歌曲列表
     */
    fun getBackMusicList(flag: Int): Flowable<BackMusicResp> {
        // flag is passed directly to getMusicList as an argument.
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getMusicList(flag)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getMusicDetail(musicId: String): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .addMusicFavorite(musicId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getBackMusic(musicId: String): Flowable<BackMusic> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .getMusicFullInfo(musicId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getMusicUrl(musicId: String): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiService::class.java)
            .removeMusicFavorite(musicId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * operate goes out under the type key.
     */
    fun reportBarrageAction(messageId: String, operate: Int): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .commitBroadcastAssist(
                RequestParam.paramBuilder()
                    .putParam("messageId", messageId)
                    .putParam("type", operate)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveId goes out as liveRoomId, and encoderRate under the same pushVideoEncoderRate key used
     * when the room is created.
     */
    fun updatePushEncoderRate(liveId: Long, encoderRate: Int): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .switchActionDefinition(
                RequestParam.paramBuilder()
                    .putParam("liveRoomId", liveId)
                    .putParam("pushVideoEncoderRate", encoderRate)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getBarrageConfig(): Flowable<BarrageConfig> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .getBarrageConfig()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The page size is fixed at 10. The page argument is the paging cursor and goes out under the
     * anchor key.
     */
    fun getBarrageRecords(page: String): Flowable<BarrageRecordResult> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .listBarrageLog(
                RequestParam.paramBuilder().putParam("limit", 10)
                    .putParam("anchor", page).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The map is put into the body as given, so the caller decides every key. The request goes to
     * saveBarrageConfig.
     */
    fun submitStreamSettings(map: Map<String, Any>): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .saveBarrageConfig(
                RequestParam.paramBuilder().putParam(map).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun getStreamItem(itemId: Int): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .deleteBarrage(
                RequestParam.paramBuilder().putParam("id", itemId).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * isForbid is turned into the numeric status field through select, giving 1 when forbidden and
     * 0 otherwise.
     */
    fun updateStreamStatus(itemId: Int, isForbid: Boolean): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .modifyCustomBarrageStatus(
                RequestParam.paramBuilder()
                    .putParam("id", itemId)
                    .putParam("status", select(isForbid, 1, 0))
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The page size is fixed at 10, as in getBarrageRecords. param goes out as type and anchor is
     * the paging cursor.
     */
    fun getBarrageList(param: Int, anchor: String): Flowable<BarrageResult> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .listBarrageContent(
                RequestParam.paramBuilder().putParam("type", param)
                    .putParam("anchor", anchor)
                    .putParam("limit", 10).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * As with submitStreamSettings, the map supplies the whole body unchanged. The request goes to
     * saveBarrage.
     */
    fun redactBarrage(map: Map<String, Any>): Flowable<BarrageRedactResult> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .saveBarrage(
                RequestParam.paramBuilder().putParam(map).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * type goes out as roomType.
     */
    fun getFeatureList(type: Int): Flowable<ArrayList<FeatureInfo>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .listLatestFeatures(
                RequestParam.paramBuilder().putParam("roomType", type).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The whole list is put under a single types key, and the request goes to updateLatestFeature.
     */
    fun queryTypesEnabled(type: ArrayList<Int>): Flowable<Boolean> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .updateLatestFeature(
                RequestParam.paramBuilder().putParam("types", type).build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * type goes out under the tab key, the same key createLiveRoom uses for its tab.
     */
    fun getCategoryInfo(type: Int, category: Int): Flowable<CategoryInfo> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .getPreCategoryInfo(
                RequestParam.paramBuilder()
                    .putParam("tab", type)
                    .putParam("categoryId", category)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }


    /**
     * bizType is always sent as 1. Only the category is chosen by the caller.
     */
    fun getBizCategory(category: Int): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .reportPre(
                RequestParam.paramBuilder()
                    .putParam("bizType", 1)
                    .putParam("categoryId", category)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * This is the only method here that can return null instead of a Flowable. customerService is
     * read as a nullable property, and the safe calls pass a null straight through rather than
     * raising an error, so callers must null-check before subscribing.
     */
    fun getCustomerService(): Flowable<CustomerServiceInfo>? = ApiServiceManager.getInstance()
        .obtainService(StreamApiService::class.java)
        .getCustomerService()
        ?.map(ResponseFunc())
        ?.compose(RxSchedulers.ioToMain())

    /**
     * seatId is sent as an Int here but as a String in releaseSeat. The raw ResponseResult is
     * returned.
     */
    fun reserveSeat(id: Int): Flowable<ResponseResult<Any>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .deleteAccompanySeat(
                RequestParam.paramBuilder()
                    .putParam("seatId", id)
                    .build()
                    .requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * seatId is sent as a String. The raw ResponseResult is returned.
     */
    fun releaseSeat(seatId: String): Flowable<ResponseResult<Any>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .startAccompany(
                RequestParam.paramBuilder()
                    .putParam("seatId", seatId)
                    .build()
                    .requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * uid is sent as the given string. The raw ResponseResult is returned.
     */
    fun banSeatUser(uid: String): Flowable<ResponseResult<Any>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .addAccompanyBlacklist(
                RequestParam.paramBuilder()
                    .putParam("uid", uid)
                    .build()
                    .requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * uid is converted with NumberUtils.toInt, which returns 0 for null or non-numeric text
     * instead of throwing, so an unparseable uid goes out as 0. banSeatUser sends the same kind of
     * uid as a string.
     */
    fun unbanSeatUser(uid: String): Flowable<ResponseResult<Any>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .removeAccompanyBlacklist(
                RequestParam.paramBuilder()
                    .putParam("uid", NumberUtils.toInt(uid))
                    .build()
                    .requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    fun getTaskEntrance(): Flowable<TaskEntrance> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .getTaskEntrance(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * param defaults to null, so callers may omit moreStatus. The raw ResponseResult is returned
     * without unwrapping.
     */
    fun getRecordLately(param: Int? = null): Flowable<ResponseResult<RecordLately>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .listRecentRecords(
                RequestParam.paramBuilder()
                    .putParam("moreStatus", param)
                    .build()
                    .requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    fun getTaskDot(): Flowable<TaskDot> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .getRewardDot(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * userType is always 1 here, whereas getGameData takes it from the caller. position goes out
     * as endType.
     */
    fun reportGameEnd(position: Int, gameRecordId: String, scene: String): Flowable<Any> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .endInteractiveGame(
                RequestParam.paramBuilder()
                    .putParam("userType", 1)
                    .putParam("endType", position)
                    .putParam("gameRecordId", gameRecordId)
                    .putParam("scene", scene)
                    .build()
                    .requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Only the first page is requested: anchor is fixed at "0" and limit at 20, and there is no
     * parameter for a later cursor.
     */
    fun getRebroadcastUsers(): Flowable<ResponseResult<RebroadcastUserBean>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .listRebroadcastUsers(
                RequestParam.paramBuilder()
                    .putParam("limit", 20)
                    .putParam("anchor", "0")
                    .build()
                    .requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * With the default argument, a bare call sends microPrice 0.
     */
    fun setMicroPrice(price: Int = 0): Flowable<ResponseResult<Any>> {
        return ApiServiceManager.getInstance()
            .obtainService(StreamApiServiceNew::class.java)
            .updateAccompanySetting(
                RequestParam.paramBuilder()
                    .putParam("microPrice", price)
                    .build()
                    .requestBody
            )
            .compose(RxSchedulers.ioToMain())
    }

}
