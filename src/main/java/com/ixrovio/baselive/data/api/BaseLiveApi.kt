/*
 * Wraps both BaseLiveApiService endpoints as Flowables. Each call obtains the service from
 * ApiServiceManager and maps the ResponseResult through ResponseFunc to its bare payload type. It
 * then composes RxSchedulers.ioToMain for threading. sendCustomMessage builds a request body from
 * room id, type and possibly null content, while getRoomUserInfo passes the room id as a query
 * parameter.
 */
package com.ixrovio.baselive.data.api

import com.ixrovio.baselive.localangle.LocalRoomUserInfo
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

/**
 * Holds no state, and each request begins only when its returned Flowable is subscribed.
 */
object BaseLiveApi {

    /**
     * 发送自定义消息
     * @param type 消息类型
     */
    fun sendCustomMessage(liveRoomId: String, type: Int, customContent: String?): Flowable<Boolean> =
        ApiServiceManager.getInstance().obtainService(BaseLiveApiService::class.java)
            .sendCustomMessage(
                RequestParam.paramBuilder()
                    .putParam("liveRoomId", liveRoomId)
                    .putParam("type", type)
                    .putParam("customContent", customContent)
                    .build().requestBody
            )
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())

    /**
     * 房间用户信息
     * @param liveRoomId 房间id
     */
    fun getRoomUserInfo(liveRoomId: String): Flowable<LocalRoomUserInfo> =
        ApiServiceManager.getInstance().obtainService(BaseLiveApiService::class.java)
            .getRoomUserInfo(liveRoomId)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
}
