/*
 * Turns each live-room request into a call on LiveApiNewService. Arguments go into a request body
 * built by paramBuilder, and the returned Flowable is passed through RxSchedulers.ioToMain().
 * Nothing here subscribes, so the caller decides when each request runs. Most methods hand back
 * the ResponseResult envelope for the caller to check, while continueChat, getLinkGameState and
 * getLinkGameInfo map it through ResponseFunc and yield the data itself. Some methods take the
 * room id as an argument; others read LiveRepository.instance.liveRoomId when called, so they use
 * whichever room the repository holds at that moment.
 */
package com.ixrovio.live.liveroom.common.data.api

import com.ixrovio.baselive.im.msg.GrabHeadLinesInfo
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AVPKLinkData
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeatInfo
import com.ixrovio.live.liveroom.common.data.bean.GameStateInfoVO
import com.ixrovio.live.liveroom.common.data.bean.OccupyResult
import com.ixrovio.live.liveroom.common.data.bean.PlayerGameInfoVO
import com.ixrovio.live.liveroom.common.data.bean.RTCInfo
import com.ixrovio.live.liveroom.common.data.bean.SeatUpData
import com.ixrovio.live.liveroom.common.data.bean.WakeUpBean
import com.ixrovio.live.liveroom.common.data.beannew.CategoryLabelInfo
import com.ixrovio.live.liveroom.common.data.beannew.CategorySecondInfo
import com.ixrovio.live.pages.api.bean.res.LiveHomeInfo
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.params.RequestParam.paramBuilder
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

/**
 * Request builders over LiveApiNewService, in the shapes of LiveApi: Flowable<ResponseResult<T>>
 * hands the envelope on, Flowable<T> is unwrapped by ResponseFunc.
 */
object LiveApiNew {

    /**
     * The service is fetched from ApiServiceManager on every call rather than held in a field.
     */
    private fun service() = ApiServiceManager.getInstance().obtainService(LiveApiNewService::class.java)

    fun fetchLiveHome(
        categoryId: Int, type: Int, anchor: String?, limit: Int, source: Int,
        positionX: Double, positionY: Double
    ): Flowable<ResponseResult<LiveHomeInfo>> {
        // anchor is passed through as given, null included, and positionX and positionY go in as
        // doubles.
        return service().getLiveHome(
            paramBuilder()
                .putParam("categoryId", categoryId)
                .putParam("type", type)
                .putParam("anchor", anchor)
                .putParam("limit", limit)
                .putParam("source", source)
                .putParam("positionX", positionX)
                .putParam("positionY", positionY)
                .build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun fetchCategorySeconds(all: Boolean, categoryId: String): Flowable<ResponseResult<MutableList<CategorySecondInfo>>> {
        return service().getCategorySecondList(
            paramBuilder().putParam("all", all).putParam("categoryId", categoryId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun getCategoryLabels(categoryId: String): Flowable<ResponseResult<MutableList<CategoryLabelInfo>>> {
        return service().getCategoryLabels(
            paramBuilder().putParam("categoryId", categoryId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun fetchGrabHeadLines(anchorUid: String?): Flowable<ResponseResult<MutableList<GrabHeadLinesInfo>>> {
        return service().getCompetitionEntrance(
            paramBuilder().putParam("anchorUid", anchorUid).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun getAVPKLinkData(liveRoomId: String?): Flowable<ResponseResult<AVPKLinkData>> {
        return service().getPkInfo(
            paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /**
     * The room id comes from LiveRepository at call time. Mapping through ResponseFunc hands the
     * caller the Boolean itself instead of the envelope.
     */
    fun continueChat(type: Int): Flowable<Boolean> {
        return service().continuePkChat(
            paramBuilder()
                .putParam("liveRoomId", LiveRepository.instance.liveRoomId)
                .putParam("type", type)
                .build().requestBody
        ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Sends the current room id together with the game record id and scene, and the response body
     * is typed Any.
     */
    fun stopNewGoBang(type: Int, gameRecordId: String?, scene: String?): Flowable<ResponseResult<Any>> {
        return service().endGame(
            paramBuilder()
                .putParam("liveRoomId", LiveRepository.instance.liveRoomId)
                .putParam("type", type)
                .putParam("gameRecordId", gameRecordId)
                .putParam("scene", scene)
                .build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /**
     * Unwrapped by ResponseFunc like continueChat, so the caller receives the list of game states
     * directly.
     */
    fun getLinkGameState(liveRoomId: String?): Flowable<MutableList<GameStateInfoVO>> {
        return service().getGameStateList(
            paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
        ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    /**
     * Unwrapped by ResponseFunc. scene is non-null here, unlike liveRoomId.
     */
    fun getLinkGameInfo(liveRoomId: String?, scene: String): Flowable<PlayerGameInfoVO> {
        return service().getPlayerGame(
            paramBuilder().putParam("liveRoomId", liveRoomId).putParam("scene", scene).build().requestBody
        ).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
    }

    fun micSeatInfo(liveRoomId: String?): Flowable<ResponseResult<AccompanySeatInfo>> {
        return service().getSeatInfo(
            paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /**
     * The room id is an Int here, while the other seat calls take it as a String.
     */
    fun rtcInfo(liveRoomId: Int): Flowable<ResponseResult<RTCInfo>> {
        return service().queryRtcInfo(
            paramBuilder().putParam("liveRoomId", liveRoomId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun upSeatFree(liveRoomId: String?, seatId: String?): Flowable<ResponseResult<SeatUpData>> {
        return service().upSeatFree(
            paramBuilder().putParam("liveRoomId", liveRoomId).putParam("seatId", seatId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /**
     * Keyed by tradeNo and seatId with no room id; upSeatPayCancel sends the same pair to cancel.
     */
    fun upSeatPay(tradeNo: String?, seatId: String?): Flowable<ResponseResult<SeatUpData>> {
        return service().upSeatPay(
            paramBuilder().putParam("tradeNo", tradeNo).putParam("seatId", seatId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun upSeatPayCancel(tradeNo: String?, seatId: String?): Flowable<ResponseResult<Boolean>> {
        return service().cancelSeatPay(
            paramBuilder().putParam("tradeNo", tradeNo).putParam("seatId", seatId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun occupySeat(liveRoomId: String?, seatId: String?): Flowable<ResponseResult<OccupyResult>> {
        return service().occupySeat(
            paramBuilder().putParam("liveRoomId", liveRoomId).putParam("seatId", seatId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /** 意向开黑 */
    fun intendPlay(seatId: String?): Flowable<ResponseResult<Boolean>> {
        // The room id comes from LiveRepository at call time, and the seat id comes from the
        // caller.
        return service().intendAccompany(
            paramBuilder()
                .putParam("liveRoomId", LiveRepository.instance.liveRoomId)
                .putParam("seatId", seatId)
                .build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /** 结束开黑 */
    fun accompanyEnd(liveRoomId: String?, type: Int): Flowable<ResponseResult<Boolean>> {
        // Calls endAccompanyWithResult, which answers with a Boolean body; setLiveRoomType instead
        // calls endAccompany with only a room id.
        return service().endAccompanyWithResult(
            paramBuilder().putParam("liveRoomId", liveRoomId).putParam("type", type).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /**
     * seatId is an Int here, while occupySeat and setSeatOpen take it as a String.
     */
    fun downSeat(seatId: Int): Flowable<ResponseResult<Boolean>> {
        return service().downSeat(
            paramBuilder()
                .putParam("liveRoomId", LiveRepository.instance.liveRoomId)
                .putParam("seatId", seatId)
                .build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /** 主播离开陪玩：结束当前房间的陪玩 */
    fun setLiveRoomType(roomId: String?): Flowable<ResponseResult<Any>> {
        // Sends only the given room id, with no seat or type.
        return service().endAccompany(
            paramBuilder().putParam("liveRoomId", roomId).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun leaveSeat(seatId: Int): Flowable<ResponseResult<Any>> {
        // Calls kickSeat with the current room and the seat, the same fields downSeat sends to
        // downSeat.
        return service().kickSeat(
            paramBuilder()
                .putParam("liveRoomId", LiveRepository.instance.liveRoomId)
                .putParam("seatId", seatId)
                .build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun setSeatOpen(seatId: String, open: Boolean): Flowable<ResponseResult<Any>> {
        // open is sent as a boolean for the given seat in the current room.
        return service().manageMic(
            paramBuilder()
                .putParam("liveRoomId", LiveRepository.instance.liveRoomId)
                .putParam("seatId", seatId)
                .putParam("open", open)
                .build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    fun replyInvite(inviteId: Int, type: Int): Flowable<ResponseResult<Any>> {
        // No room id or seat is sent; the invite id alone names what is being answered.
        return service().handleSeatInvite(
            paramBuilder().putParam("inviteId", inviteId).putParam("type", type).build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /**
     * scene is sent together with the current room id.
     */
    fun wakeUpLive(scene: String): Flowable<ResponseResult<WakeUpBean>> {
        return service().wakeUpRoom(
            paramBuilder()
                .putParam("liveRoomId", LiveRepository.instance.liveRoomId)
                .putParam("scene", scene)
                .build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }

    /** 自定义礼物文字校验 */
    fun verifyWords(words: String?): Flowable<ResponseResult<Any>> {
        // The only request here that goes through LiveApiService instead of LiveApiNewService.
        return ApiServiceManager.getInstance().obtainService(LiveApiService::class.java).checkCustomGift(
            paramBuilder()
                .putParam("liveRoomId", LiveRepository.instance.liveRoomId)
                .putParam("words", words)
                .build().requestBody
        ).compose(RxSchedulers.ioToMain())
    }
}
