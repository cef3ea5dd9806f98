/*
 * Wraps the live room's server endpoints as RxJava Flowables. Each public method takes plain
 * arguments and either packs them into a request body or passes them straight to an interface
 * method, then returns the typed result. Three service interfaces are used: most calls go through
 * ScreenApiService, the two upload-token calls go through ScreenBXApiService, and the encoder-rate
 * update goes through ScreenApiServiceNew. The object holds no fields, so no call depends on
 * another or on call order. Nothing here subscribes or disposes, so the caller is responsible for
 * both.
 */
package com.ixrovio.streaming.data.api

import com.ixrovio.baselive.user.model.FansMaterialBean
import com.ixrovio.streaming.data.bean.AccompanyException
import com.ixrovio.streaming.data.bean.AuthorInfo
import com.ixrovio.streaming.data.bean.CheckAccompany
import com.ixrovio.streaming.data.bean.CommonQiniuToken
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
import com.ixrovio.streaming.data.bean.SpeedQiniuToken
import com.ixrovio.streaming.data.bean.StreamEndInfo
import com.ixrovio.live.pages.api.bean.res.StreamPermissionInfo
import com.ixrovio.streaming.data.bean.StreamRoomInfo
import com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.ToplistEntity
import com.ixrovio.userinfo.bean.IdentityAuthInfo
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

/**
 * Stateless holder of the room's network calls. Every method keeps the same shape: obtain the
 * service interface from ApiServiceManager, build any body with RequestParam, then chain
 * .map(ResponseFunc()) and .compose(RxSchedulers.ioToMain()) in that order. New calls should follow the
 * same chain so callers see the same behaviour as the rest.
 */
object ScreenApi {

    /**
     * Takes no arguments, so the service method is called directly with no request body. The list
     * returned is whatever ResponseFunc maps the server reply to.
     */
    fun fetchScreenQualities(): Flowable<ArrayList<ScreenQuality>> {
        // The service is looked up again on every call instead of being cached in a field, which
        // keeps the object stateless. Every method below starts with the same lookup.
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.getStreamQualities()
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Has the same no-body shape as fetchScreenQualities, but is typed as a read-only List instead
     * of an ArrayList, so callers get no mutating methods through this type.
     */
    fun fetchFansMaterials(): Flowable<List<FansMaterialBean>> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.getFansClubMaterial()
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Posts three identifiers in one body to queryLivePeopleInfo. userId and uid travel under
     * separate keys, so passing one does not fill the other.
     */
    fun fetchLivePeopleInfo(liveRoomId: String, userId: String, uid: String): Flowable<LivePeopleInfo> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        // The builder chain ends in build().requestBody, and only that body object reaches the
        // service method.
        val params = RequestParam.paramBuilder()
                .putParam("liveRoomId", liveRoomId)
                .putParam("userId", userId)
                .putParam("uid", uid)
                .build()
                .requestBody
        return service.queryLivePeopleInfo(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * anchorId is a String here, while fetchAuthorInfo takes it as an Int, so a caller holding one
     * form must convert it before calling the other.
     */
    fun fetchLiveManageInfo(anchorId: String, userId: String): Flowable<LiveManageInfo> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("anchorId", anchorId)
                .putParam("userId", userId)
                .build()
                .requestBody
        return service.queryCommandManagement(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Posts the room, user and duration to the service's kickUser endpoint and yields a Boolean.
     * This method and the next three build the same three-key body and differ only in the service
     * method each one calls.
     */
    fun muteUser(liveRoomId: String, userId: String, duration: Int): Flowable<Boolean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("liveRoomId", liveRoomId)
                .putParam("userId", userId)
                .putParam("duration", duration)
                .build()
                .requestBody
        return service.kickUser(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Builds the same body as muteUser and sends it to the cancelKick endpoint.
     */
    fun banUser(liveRoomId: String, userId: String, duration: Int): Flowable<Boolean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("liveRoomId", liveRoomId)
                .putParam("userId", userId)
                .putParam("duration", duration)
                .build()
                .requestBody
        return service.cancelKick(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Builds the same body again and sends it to the service's muteUser endpoint.
     */
    fun shutUpUser(liveRoomId: String, userId: String, duration: Int): Flowable<Boolean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("liveRoomId", liveRoomId)
                .putParam("userId", userId)
                .putParam("duration", duration)
                .build()
                .requestBody
        return service.muteUser(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Builds the same body again and sends it to the cancelMute endpoint.
     */
    fun kickUser(liveRoomId: String, userId: String, duration: Int): Flowable<Boolean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("liveRoomId", liveRoomId)
                .putParam("userId", userId)
                .putParam("duration", duration)
                .build()
                .requestBody
        return service.cancelMute(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * The body holds only userId and names no room, so any room scope is not set by this request.
     */
    fun setUserAdmin(userId: String): Flowable<Boolean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("userId", userId)
                .build()
                .requestBody
        return service.addAdmin(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Mirrors setUserAdmin, sending the same single-key body to removeAdmin instead of addAdmin.
     */
    fun removeUserAdmin(userId: String): Flowable<Boolean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("userId", userId)
                .build()
                .requestBody
        return service.removeAdmin(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Besides the followed user and the current room, the body carries a fixed source value of 2
     * that callers cannot change.
     */
    fun followUser(followUserId: String, liveRoomId: String): Flowable<ScreenBaseBean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
            .putParam("followUserId", followUserId)
            .putParam("liveRoomId", liveRoomId)// 当前直播间的liveRoomId
            .putParam("source", 2)
            .build()
            .requestBody
        return service.followUser(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Unlike followUser, the body carries only followUserId, with no room id and no source value.
     */
    fun unfollowUser(followUserId: String): Flowable<ScreenBaseBean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("followUserId", followUserId)
                .build()
                .requestBody
        return service.unfollowUser(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Builds a body with no parameters instead of skipping it, so the service method still
     * receives a body argument.
     */
    fun fetchAccompanyException(): Flowable<AccompanyException> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
            .build()
            .requestBody
        return service.queryAccompanyException(params)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveType is passed straight to getAccompanyGameInfo as an argument. By contrast,
     * fetchStreamPermission wraps the same kind of value in a body.
     */
    fun checkAccompany(liveType: Int): Flowable<CheckAccompany> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.getAccompanyGameInfo(liveType)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The promote id goes to the service as a Long argument. cancelPromote passes the same id type
     * to stopPromotePrompt, so one value serves both calls.
     */
    fun fetchPromoteResponse(promoteId: Long): Flowable<PromoteResponse> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.getPromoteRule(promoteId)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    fun cancelPromote(promoteId: Long): Flowable<Boolean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.stopPromotePrompt(promoteId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Requests the online audience from getOnlineAudiences. size is nullable and is handed to
     * putParam as it is, with no default applied here.
     */
    fun fetchLiveMembers(liveRoomId: String, size: Int?, index:Int, lastVersion: String): Flowable<LiveMembersBean> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("liveRoomId", liveRoomId)
                .putParam("size", size)
                .build()
                .requestBody
        return service.getOnlineAudiences(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Asks for an upload token with a fixed type of "1", sent as a String. No caller input shapes
     * the request.
     */
    fun fetchQiniuToken(): Flowable<QiniuToken> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("type", "1")
                .build()
                .requestBody
        return service.getQiniuToken(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * anchorId goes to getAnchorConfig as an Int argument, without a body.
     */
    fun fetchAuthorInfo(anchorId: Int): Flowable<AuthorInfo> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.getAnchorConfig(anchorId)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Posts the room id to stopLiveRoom and returns that call's reply as StreamEndInfo.
     * Subscribing to this therefore sends the stop request; it is not a plain read.
     */
    fun fetchStreamEndInfo(liveRoomId: String): Flowable<StreamEndInfo> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("liveRoomId", liveRoomId)
                .build()
                .requestBody
        return service.stopLiveRoom(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Nine arguments become nine body keys with the same names. The chain adds them in a different
     * order from the parameter list, so match by key, not by position, when adding or removing
     * one. pushVideoEncoderRate is a String here, while updateVideoEncoderRate sends an Int.
     */
    fun startStream(title: String, coverImg: String, supplier: String, liveType: Int, coverLiveRiskId: Long, thirdPartyPush: Boolean, categoryId: Int, backgroundId: Long, pushVideoEncoderRate: String): Flowable<StreamRoomInfo> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("title", title)
                .putParam("coverImg", coverImg)
            .putParam("pushVideoEncoderRate", pushVideoEncoderRate)
            .putParam("thirdPartyPush", thirdPartyPush)
            .putParam("supplier", supplier)
            .putParam("coverLiveRiskId", coverLiveRiskId) // 封面审核id
            .putParam("liveType", liveType)
            .putParam("categoryId", categoryId)
            .putParam("backgroundId", backgroundId)
                .build()
                .requestBody
        // The reply from createLiveRoom reaches callers as StreamRoomInfo.
        return service.createLiveRoom(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Unlike checkAccompany, this method wraps liveType in a body before calling
     * checkStreamPermission.
     */
    fun fetchStreamPermission(liveType: Int): Flowable<StreamPermissionInfo> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("liveType", liveType)
                .build()
                .requestBody
        return service.checkStreamPermission(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Like fetchAccompanyException, this builds a body with no parameters and passes it to
     * getIdentityAuth.
     */
    fun fetchIdentityAuthInfo(): Flowable<IdentityAuthInfo> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .build()
                .requestBody
        return service.getIdentityAuth(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * Goes through ScreenBXApiService rather than ScreenApiService. It and fetchCommonQiniuToken
     * send businessType and fileType under the same keys and differ only in the service method and
     * the result type.
     */
    fun fetchSpeedQiniuToken(businessType: String, fileType: Int): Flowable<SpeedQiniuToken> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenBXApiService::class.java)
        val params = RequestParam.paramBuilder()
                    .putParam("businessType", businessType)
                    .putParam("fileType", fileType)
                    .build()
                    .requestBody
        return service.getSpeedQiniuToken(params)
                    .map(ResponseFunc())
                    .compose(RxSchedulers.ioToMain())
    }

    /**
     * The body is the same as in fetchSpeedQiniuToken. Only getCommonQiniuToken and the
     * CommonQiniuToken result type change.
     */
    fun fetchCommonQiniuToken(businessType: String, fileType: Int): Flowable<CommonQiniuToken> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenBXApiService::class.java)
        val params = RequestParam.paramBuilder()
            .putParam("businessType", businessType)
            .putParam("fileType", fileType)
            .build()
            .requestBody
        return service.getCommonQiniuToken(params)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * Passes a fixed "1" straight to getAnchorExamResult with no caller input, and the reply is
     * typed as PlayNaturalInfo.
     */
    fun fetchPlayNaturalInfo(): Flowable<PlayNaturalInfo> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.getAnchorExamResult("1")
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    ///分享直播间
    fun shareLiveRoom(content: String?,roomId: String?,desc: String?,roomAvatar: String?,roomUid : String?): Flowable<Any> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        // All five arguments are nullable and go to putParam with no checks here. The result is
        // typed Any, so callers receive no typed payload.
        val params = RequestParam.paramBuilder()
            .putParam("content", content)
            .putParam("roomId", roomId)
            .putParam("desc", desc)
            .putParam("roomAvatar",roomAvatar)
            .putParam("roomUid",roomUid)
            .build()
            .requestBody
        return service.shareFun(params)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    }

    /**
     * Reads the daily list from getDailyReward as a ToplistEntity. fetchTopListBoard returns the
     * same type from the weekly endpoint, so one entity type serves both boards.
     */
    fun fetchTopList(liveRoomId: String): Flowable<ToplistEntity> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.getDailyReward(liveRoomId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    /**
     * The weekly counterpart of fetchTopList, calling getWeekReward with the same room id
     * argument.
     */
    fun fetchTopListBoard(liveRoomId: String): Flowable<ToplistEntity> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.getWeekReward(liveRoomId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun fetchPlayWidthBanner(): Flowable<PlayWidthBannerResult> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        // The body holds one fixed key named empty and no caller input before it goes to
        // preLiveRoom.
        val params = RequestParam.paramBuilder()
                .putParam("empty", "")
                .build()
                .requestBody
        return service.preLiveRoom(params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    fun updateVideoEncoderRate(liveRoomId: Long,pushVideoEncoderRate: Int): Flowable<Any> {
      // Uses a third interface, ScreenApiServiceNew, held in sasn. The room id is sent as a Long
      // and the rate as an Int.
      val sasn = ApiServiceManager.getInstance().obtainService(ScreenApiServiceNew::class.java)
      val params = RequestParam.paramBuilder()
          .putParam("liveRoomId", liveRoomId)
          .putParam("pushVideoEncoderRate", pushVideoEncoderRate)
          .build()
          .requestBody
        return sasn.switchActionDefinition(params)
          .map(ResponseFunc())
          .compose(RxSchedulers.ioToMain())
    }


    /**
     * The room id goes directly to getLiveNotice with no body.
     */
    fun fetchNotice(liveRoomId: String): Flowable<NoticeInfo> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        return service.getLiveNotice(liveRoomId)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * liveRoomId goes to postLiveNotice as its own argument, while the title and text travel in
     * the body. noticeTitle is sent under the key title, not noticeTitle.
     */
    fun updateNotice(liveRoomId: String,noticeTitle: String,notice: String): Flowable<Any> {
        val service = ApiServiceManager.getInstance().obtainService(ScreenApiService::class.java)
        val params = RequestParam.paramBuilder()
                .putParam("title",noticeTitle)
                .putParam("notice",notice)
                .build()
                .requestBody
        return service.postLiveNotice(liveRoomId,params)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }
}
