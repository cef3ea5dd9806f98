/*
 * Wraps the asynchronous rewardTabGift call in a FlowableOnSubscribe so it can be exposed as a
 * Flowable. It builds the request body from a RewardParameter, and a transport failure or a
 * missing body becomes onError. Otherwise it copies the Framework_Trace_Id header of the sent
 * request into the response before emitting it. It emits one item with onNext and does not call
 * onComplete.
 */
package com.ixrovio.live.liveroom.common.data.api

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.giftcontainer.gift.RewardParameter
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.params.RequestParam
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class RewardGiftOnSubscribe(private val parameter: RewardParameter) :
    FlowableOnSubscribe<ResponseResult<GiftRewardResult>> {

    /**
     * This runs once per subscriber, so each subscription sends a new reward request.
     */
    override fun subscribe(emitter: FlowableEmitter<ResponseResult<GiftRewardResult>>) {
        AppMethodBeat.i(34585)
        // Wire keys do not match the RewardParameter property names they carry: liveRoomId takes
        // uid, restDiamond takes timestamp and customGiftData takes rewardTraceId. A rename has to
        // change both sides together.
        ApiServiceManager.getInstance()
            .obtainService(LiveApiService::class.java)
            .rewardTabGift(
                RequestParam.paramBuilder()
                    .putParam("giftId", parameter.giftId)
                    .putParam("liveRoomId", parameter.uid)
                    .putParam("graffitiRoute", parameter.sourceTag)
                    .putParam("count", parameter.sendCount)
                    .putParam("giftType", parameter.comboLevel)
                    .putParam("hitCount", parameter.batchSize)
                    .putParam("warnCode", parameter.trickType)
                    .putParam("restDiamond", parameter.timestamp)
                    .putParam("opId", parameter.rewardLevel)
                    .putParam("rewardType", parameter.rewardType)
                    .putParam("rewardUUID", parameter.uuid)
                    .putParam("customGiftType", parameter.repeatCount)
                    .putParam("customGiftData", parameter.rewardTraceId)
                    .build()
                    .getRequestBody()
            )
            .enqueue(object : Callback<ResponseResult<GiftRewardResult>> {
                override fun onFailure(
                    call: Call<ResponseResult<GiftRewardResult>>,
                    t: Throwable
                ) {
                    AppMethodBeat.i(34581)
                    // The network error is passed to subscribers unchanged.
                    emitter.onError(t)
                    AppMethodBeat.o(34581)
                }

                override fun onResponse(
                    call: Call<ResponseResult<GiftRewardResult>>,
                    response: Response<ResponseResult<GiftRewardResult>>
                ) {
                    AppMethodBeat.i(34582)
                    val body = response.body()
                    if (body == null) {
                        // response.body() is null for non-2xx replies and empty bodies. Both
                        // become a bare Throwable with no message.
                        emitter.onError(Throwable())
                    } else {
                        // The header is read from the request that was actually sent, so it
                        // includes headers added by the network layer. If the header is absent,
                        // null is stored in ext and in traceId.
                        val tmp = response.raw().request().header("Framework_Trace_Id")
                        if (body.ext != null) body.ext.put("rewardTraceId", tmp)
                        if (body.data != null) body.data.traceId = tmp
                        emitter.onNext(body)
                    }
                    AppMethodBeat.o(34582)
                }
            })
        AppMethodBeat.o(34585)

    }
}
