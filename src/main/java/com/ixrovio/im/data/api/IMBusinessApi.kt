/*
 * Wraps business endpoints of IMBusinessApiService as Flowables: notices, union requests,
 * interactions, follows, blocks, gifts, emoticons and video playback. Each method builds a
 * RequestBody from its arguments with RequestParam, or passes a plain argument. It then gets the
 * service from ApiServiceManager, maps the ResponseResult envelope to its payload with
 * ResponseFunc, and composes RxSchedulers.ioToMain. The AppMethodBeat.i and AppMethodBeat.o calls
 * share one id per method and wrap only the building of the chain; the request goes out when the
 * caller subscribes. The object holds no state, so methods may be called in any order.
 */
package com.ixrovio.im.data.api

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.data.bean.ConfirmVideoItem
import com.ixrovio.im.data.bean.InteractNotifyList
import com.ixrovio.im.data.bean.NoticeList
import com.ixrovio.im.data.bean.NotifyUnionList
import com.ixrovio.im.data.bean.SimpleEmoticonsInfo
import com.ixrovio.im.data.bean.UnionMsgCheckResult
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

object IMBusinessApi {
    /**
     * 上报业务事件
     */
    fun reportBizEvent(bizId: String, type: Int, empiric: Long): Flowable<Any> {
        AppMethodBeat.i(11966)
        // The arguments go out under their own names to reportEmpiric. empiric stays a Long, and
        // the payload is typed Any, so callers get no typed result.
        val requestBody = RequestParam.paramBuilder().putParam("bizId", bizId)
            .putParam("type", type)
            .putParam("empiric", empiric)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .reportEmpiric(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11966)
        return result
    }

    /**
     * 查询通知消息列表
     */
    fun getNoticeList(type: Int, anchor: String?, limit: Int): Flowable<NoticeList> {
        AppMethodBeat.i(11969)
        // anchor is nullable and is put as given, next to type and limit; none of them is checked
        // here.
        val requestBody =
            RequestParam.paramBuilder().putParam("type", type)
                .putParam("anchor", anchor)
                .putParam("limit", limit)
                .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .getOfficialNoticePage(requestBody).map<NoticeList>(ResponseFunc())
            .compose(RxSchedulers.ioToMain<NoticeList>())
        AppMethodBeat.o(11969)
        return result
    }

    /**
     * 查询联合请求
     */
    fun checkUnionMsg(data: HashMap<String, String>?, status: Int): Flowable<UnionMsgCheckResult> {
        AppMethodBeat.i(11971)
        // The whole map goes under the single key data, beside status, and a null map is put as
        // is. checkUnionMsg returns a UnionMsgCheckResult rather than a Boolean.
        val requestBody =
            RequestParam.paramBuilder().putParam("data", data).putParam("status", status)
                .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .checkUnionMsg(requestBody).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11971)
        return result
    }

    /**
     * 设置联合请求状态
     */
    fun setUnionMsgStatus(data: HashMap<String, String>?, status: Int): Flowable<Boolean> {
        AppMethodBeat.i(11974)
        // The body is built exactly as in checkUnionMsg, so one data map can feed both calls. Only
        // the endpoint, handleUnionMsg, and the Boolean payload differ.
        val requestBody =
            RequestParam.paramBuilder().putParam("data", data).putParam("status", status)
                .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .handleUnionMsg(requestBody).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11974)
        return result
    }

    /**
     * 获取互动消息
     */
    fun getInteractNotifyList(anchor: String?, limit: Int): Flowable<InteractNotifyList> {
        AppMethodBeat.i(11976)
        // This sends the same anchor and limit pair as getNotifyUnionMore, with no type, to
        // getInteractNotifyPage.
        val requestBody = RequestParam.paramBuilder()
            .putParam("anchor", anchor)
            .putParam("limit", limit)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .getInteractNotifyPage(requestBody).map<InteractNotifyList>(ResponseFunc())
            .compose(RxSchedulers.ioToMain<InteractNotifyList>())
        AppMethodBeat.o(11976)
        return result
    }


    /**
     * 关注用户
     */
    fun followUser(followUid: String?): Flowable<Any> {
        AppMethodBeat.i(11979)
        // source is fixed to 2 on follow, while unfollowUser sends only followUid, so the two
        // bodies differ by that key.
        val requestBody = RequestParam.paramBuilder().putParam("followUid", followUid)
            .putParam("source", 2).build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .followUser(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11979)
        return result
    }

    /**
     * 取关用户
     */
    fun unfollowUser(followUid: String?): Flowable<Any> {
        AppMethodBeat.i(11981)
        val requestBody = RequestParam.paramBuilder().putParam("followUid", followUid)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .unfollowUser(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11981)
        return result
    }

    /**
     * 送礼物
     */
    fun sendGift(
        receiveId: String,
        rewardPlatform: Int, giftId: String,
        giftVersion: Int,
        liveId: String,
        roomId: String,
        diamond: Int
    ): Flowable<Any> {
        AppMethodBeat.i(11984)
        // The receiveId parameter is sent under the key receiveUid; every other key matches its
        // parameter name. giftVersion and diamond go out as Int.
        val requestBody = RequestParam.paramBuilder().putParam("receiveUid", receiveId)
            .putParam("rewardPlatform", rewardPlatform)
            .putParam("giftId", giftId).putParam("giftVersion", giftVersion)
            .putParam("liveId", liveId)
            .putParam("roomId", roomId)
            .putParam("diamond", diamond)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .rewardGift(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11984)
        return result
    }

    /**
     * 获取通知消息（联合请求）
     */
    fun getNotifyUnionList(anchor: String?, limit: Int): Flowable<NotifyUnionList> {
        AppMethodBeat.i(11986)
        // type is fixed to the String "4" here, whereas getNoticeList puts an Int type.
        val requestBody = RequestParam.paramBuilder()
            .putParam("anchor", anchor).putParam("type", "4")
            .putParam("limit", limit)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .getOfficialNotifyUnionPage(requestBody).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11986)
        return result
    }

    /**
     * 拉黑用户
     */
    fun blockUser(blockUid: String?): Flowable<Any> {
        AppMethodBeat.i(11988)
        // blockUid is the only key. unblockUser builds the identical body, so the service method
        // alone decides between blocking and unblocking.
        val requestBody = RequestParam.paramBuilder().putParam("blockUid", blockUid)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .blockUser(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain<Any>())
        AppMethodBeat.o(11988)
        return result
    }

    /**
     * 解除黑名单
     */
    fun unblockUser(blockUid: String?): Flowable<Any> {
        AppMethodBeat.i(11991)
        val requestBody = RequestParam.paramBuilder().putParam("blockUid", blockUid)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .unblockUser(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain<Any>())
        AppMethodBeat.o(11991)
        return result
    }

    /**
     * 获取通知消息更多（联合请求）
     */
    fun getNotifyUnionMore(anchor: String?, limit: Int): Flowable<NotifyUnionList> {
        AppMethodBeat.i(11993)
        // This sends the same anchor and limit as getNotifyUnionList, but with no type, and posts
        // to getUnionMsgLog. Both return NotifyUnionList, so callers handle either result with one
        // type.
        val requestBody = RequestParam.paramBuilder()
            .putParam("anchor", anchor)
            .putParam("limit", limit)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .getUnionMsgLog(requestBody).map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11993)
        return result
    }

    /**
     * Takes no arguments. The explicit type arguments on map and ioToMain fix the payload as
     * ArrayList<SimpleEmoticonsInfo>.
     */
    fun getSimpleEmoticons(): Flowable<ArrayList<SimpleEmoticonsInfo>> {
        AppMethodBeat.i(11995)
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .getEmoticons().map<ArrayList<SimpleEmoticonsInfo>>(ResponseFunc())
            .compose(RxSchedulers.ioToMain<ArrayList<SimpleEmoticonsInfo>>())
        AppMethodBeat.o(11995)
        return result
    }

    /**
     * 获取视频确认信息
     */
    fun getConfirmVideoItem(funId: String): Flowable<ConfirmVideoItem> {
        AppMethodBeat.i(11998)
        // funId is handed straight to getVideoPlaybackExist with no RequestBody, so how it reaches
        // the server depends on that service method's own declaration.
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .getVideoPlaybackExist(funId).map<ConfirmVideoItem>(ResponseFunc())
            .compose(RxSchedulers.ioToMain<ConfirmVideoItem>())
        AppMethodBeat.o(11998)
        return result
    }

}
