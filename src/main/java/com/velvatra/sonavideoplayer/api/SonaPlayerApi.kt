/*
 * Wraps the game-invite endpoint. It builds a request body from the given gameId, maps each
 * response through ResponseFunc, and applies the shared scheduler transformer.
 */
package com.velvatra.sonavideoplayer.api

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import com.velvatra.sona.util.RxSchedulers
import io.reactivex.Flowable

/**
 * 播放器相关API
 */
object SonaPlayerApi {

    /**
     * 处理游戏邀请
     */
    fun handleInvite(gameId: String?): Flowable<Boolean> {
        AppMethodBeat.i(105)
        // Status is always sent as 1. The request does not run until the returned Flowable is
        // subscribed.
        val flowable = ApiServiceManager.getInstance().obtainService(SonaPlayerService::class.java)
                .handleInvite(RequestParam.paramBuilder().putParam("gameId", gameId).putParam("status", 1).build().requestBody)
                .map(ResponseFunc())
                .compose(RxSchedulers.getTransformer())
        AppMethodBeat.o(105)
        return flowable
    }

}
