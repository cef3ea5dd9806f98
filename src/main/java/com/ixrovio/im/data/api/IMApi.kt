/*
 * Wraps the messaging endpoints of IMApiService, plus one call on IMBusinessApiService, as
 * Flowables that callers subscribe to. Each method follows the same path. It puts its arguments
 * into a RequestParam builder to get a RequestBody, or passes them as query arguments. It then
 * obtains the service proxy from ApiServiceManager, maps the ResponseResult envelope to its
 * payload type with ResponseFunc, and composes the ioToMain transformer. Every method is bracketed
 * by AppMethodBeat.i and AppMethodBeat.o with one id shared by the pair, and o runs on the single
 * return path. No state is kept between calls.
 */
package com.ixrovio.im.data.api

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.data.bean.AnotherInfo
import com.ixrovio.im.data.bean.ChatSetInfo
import com.ixrovio.im.data.bean.IMQiniuEntity
import com.ixrovio.im.data.bean.MessageSecretVO
import com.ixrovio.im.msg.msg.XxqIMessage
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

object IMApi {
    fun sendMessage(message: XxqIMessage): Flowable<String> {
        // The i/o pair only brackets building the chain. Retrofit's Rx Flowable is cold, so the
        // request is sent later, when a caller subscribes, and the network call is not inside this
        // bracket.
        AppMethodBeat.i(11951)
        // The body's keys differ from the message's field names: sessionId goes out as toUid, and
        // the local message id goes out as messageTag. The content is serialized with toJson
        // before it is put.
        val params = RequestParam.paramBuilder().putParam("type", message.msgType.value)
            .putParam("toUid", message.sessionId)
            .putParam("content", message.content.toJson())
            .putParam("messageTag", message.localMessageId)
            .putParam("thirdParty", message.thirdParty)
            .build()
        val requestBody = params.requestBody
        // map(ResponseFunc()) turns Flowable<ResponseResult<String>> into Flowable<String>, so
        // subscribers get the payload, not the envelope. Its type comes from the declared return
        // type.
        val result = ApiServiceManager.getInstance().obtainService(IMApiService::class.java)
            .sendMessage(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11951)
        return result
    }

    fun sendReceipt(messageId: String?, sessionId: String?): Flowable<String> {
        AppMethodBeat.i(11952)
        // Both ids are nullable and are put into the body as given; no check is made here.
        val requestBody = RequestParam.paramBuilder().putParam("messageId", messageId)
            .putParam("sessionId", sessionId)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMApiService::class.java)
            .sendReceipt(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11952)
        return result
    }

    fun getMessageSecret(): Flowable<MessageSecretVO> {
        AppMethodBeat.i(11953)
        // There are no request arguments. The explicit type arguments on map and ioToMain fix the
        // payload as MessageSecretVO.
        val result = ApiServiceManager.getInstance().obtainService(IMApiService::class.java)
            .getMessageSecret().map<MessageSecretVO>(ResponseFunc())
            .compose(RxSchedulers.ioToMain<MessageSecretVO>())
        AppMethodBeat.o(11953)
        return result
    }

    fun getChatSetting(anotherUid: String?): Flowable<ChatSetInfo> {
        AppMethodBeat.i(11954)
        // anotherUid travels as a query argument rather than in a body, and it may be null.
        val result = ApiServiceManager.getInstance().obtainService(IMApiService::class.java)
            .getChatSetting(anotherUid).map<ChatSetInfo>(ResponseFunc())
            .compose(RxSchedulers.ioToMain<ChatSetInfo>())
        AppMethodBeat.o(11954)
        return result
    }

    /**
     * 设置免打扰: status 1 on, 0 off
     */
    fun setNoDisturb(sessionId: String?, status: Int): Flowable<Boolean> {
        AppMethodBeat.i(11960)
        // The body has the same shape as in setTopMessage; only the endpoint differs. status is
        // sent as given, so values outside 0 and 1 are not rejected here.
        val requestBody = RequestParam.paramBuilder().putParam("sessionId", sessionId)
            .putParam("status", status)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMApiService::class.java)
            .setNoDisturb(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11960)
        return result
    }

    /**
     * 设置会话置顶: status 1 on, 0 off
     */
    fun setTopMessage(sessionId: String?, status: Int): Flowable<Boolean> {
        AppMethodBeat.i(11961)
        val requestBody = RequestParam.paramBuilder().putParam("sessionId", sessionId)
            .putParam("status", status)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMApiService::class.java)
            .setTopMessage(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11961)
        return result
    }

    fun getQiniuInfo(): Flowable<IMQiniuEntity> {
        AppMethodBeat.i(11955)
        // type is fixed to 1 for every call; the method takes no arguments.
        val requestBody =
            RequestParam.paramBuilder().putParam("type", 1).build().requestBody
        // Unlike the rest of this object, this call goes through IMBusinessApiService, whose
        // getQiniuLiveToken yields the IMQiniuEntity payload.
        val result = ApiServiceManager.getInstance().obtainService(IMBusinessApiService::class.java)
            .getQiniuLiveToken(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11955)
        return result
    }

    fun getLiveSessionInfo(anotherUid : String?, sessionId : String?) : Flowable<AnotherInfo> {
        AppMethodBeat.i(11957)
        // Both ids are passed as query arguments, and either may be null.
        val result = ApiServiceManager.getInstance().obtainService(IMApiService::class.java)
            .getLiveSessionInfo(anotherUid, sessionId).map<AnotherInfo>(ResponseFunc())
            .compose(RxSchedulers.ioToMain<AnotherInfo>())
        AppMethodBeat.o(11957)
        return result
    }

    /**
     * 关闭Rise 提醒
     */
    fun closeRiseNotice(fromUid: String, toUid: String): Flowable<Boolean> {
        AppMethodBeat.i(11958)
        // This goes through the generic sendUasAccess endpoint, where actionType names the action.
        // appId is sent as the string "30", unlike app in sendCustomMessage, which is an Int.
        val requestBody = RequestParam.paramBuilder()
            .putParam("actionType", "closeRiseNotice")
            .putParam("appId","30")
            .putParam("fromUid", fromUid)
            .putParam("toUid", toUid)
            .build().requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMApiService::class.java)
            .sendUasAccess(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11958)
        return result
    }

    /**
     * 发送自定义消息
     */
    fun sendCustomMessage(message: XxqIMessage): Flowable<String> {
        AppMethodBeat.i(11959)
        // This differs from sendMessage in several ways. type is fixed to 21 instead of coming
        // from msgType, and the session id goes under anotherUid instead of toUid. No messageTag
        // or thirdParty is sent, and app is the integer 30.
        val params = RequestParam.paramBuilder().putParam("type", 21)
            .putParam("anotherUid", message.sessionId)
            .putParam("content", message.content.toJson())
            .putParam("app", 30)
            .build()
        val requestBody = params.requestBody
        val result = ApiServiceManager.getInstance().obtainService(IMApiService::class.java)
            .sendCustomMessage(requestBody).map(ResponseFunc()).compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(11959)
        return result
    }


}
