/*
 * Wraps the four game endpoints of SonaLiveService as Flowables. Each method obtains the service
 * from ApiServiceManager, builds a request body from named parameters, maps the ResponseResult
 * through ResponseFunc, and composes RxSchedulers' transformer for the payload type. The methods
 * share no state and need no call order.
 */
package com.velvatra.sonalive.api

import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import com.velvatra.sona.util.RxSchedulers
import com.velvatra.sonalive.data.SonaGameInfo
import io.reactivex.Flowable

object SonaLiveApi {

    /**
     * 发起游戏邀请
     * @param gameId String 游戏id
     * @param uid String 用户id
     */
    fun invite(gameId: String?, uid: String?): Flowable<Boolean> {
        // The service is looked up again on every call, because nothing is stored in this object.
        val serviceManager = ApiServiceManager.getInstance().obtainService(SonaLiveService::class.java)
        // ResponseFunc turns the ResponseResult<Boolean> into the Boolean that callers receive.
        return serviceManager.invite(RequestParam.paramBuilder()
                .putParam("gameId", gameId)
                .putParam("uid", uid)
                .build()
                .requestBody)
                .map(ResponseFunc())
                .compose(RxSchedulers.getTransformer<Boolean>())
    }

    /**
     * 处理游戏邀请
     */
    fun handleInvite(gameId: String?): Flowable<Boolean> {
        val serviceManager = ApiServiceManager.getInstance().obtainService(SonaLiveService::class.java)
        // The status is always sent as 1, so callers can only give the game id and never choose
        // the status.
        return serviceManager.handleInvite(RequestParam.paramBuilder()
                .putParam("gameId", gameId)
                .putParam("status", 1)
                .build()
                .requestBody)
                .map(ResponseFunc())
                .compose(RxSchedulers.getTransformer<Boolean>())
    }

    /**
     * 开始游戏
     */
    fun startGame(baseGameId: String?, roomId: String?): Flowable<SonaGameInfo> {
        val serviceManager = ApiServiceManager.getInstance().obtainService(SonaLiveService::class.java)
        // Unlike the other calls, this one sends baseGameId under its own key and yields
        // SonaGameInfo instead of a Boolean.
        return serviceManager.startGame(RequestParam.paramBuilder()
                .putParam("baseGameId", baseGameId)
                .putParam("roomId", roomId)
                .build()
                .requestBody)
                .map(ResponseFunc())
                .compose(RxSchedulers.getTransformer<SonaGameInfo>())
    }

    /**
     * 结束游戏
     */
    fun endGame(baseGameId: String?): Flowable<Boolean> {
        val serviceManager = ApiServiceManager.getInstance().obtainService(SonaLiveService::class.java)
        // The baseGameId argument is sent under the key gameId, which is not the key that
        // startGame uses for it.
        return serviceManager.endGame(RequestParam.paramBuilder()
                .putParam("gameId", baseGameId)
                .build()
                .requestBody)
                .map(ResponseFunc())
                .compose(RxSchedulers.getTransformer<Boolean>())
    }
}
