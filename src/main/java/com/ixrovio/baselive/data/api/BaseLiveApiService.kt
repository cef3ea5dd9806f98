/*
 * Retrofit endpoints behind BaseLiveApi: a POST that takes a prebuilt RequestBody and a GET that
 * takes liveRoomId as a query parameter, both returning ResponseResult wrappers as Flowables.
 */
package com.ixrovio.baselive.data.api

import com.ixrovio.baselive.localangle.LocalRoomUserInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * This Host differs from the gateway host on BaseLiveApiNewService, so the two services call
 * different hosts.
 */
@ApplicationId("com.example.liveapp")
@Host("https://api.liveapp.example")
interface BaseLiveApiService {
    /**
     * 发送自定义消息
     */
    @POST("/live/chatroom/message/custom/send")
    fun sendCustomMessage(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 房间用户信息
     */
    @GET("/live/user/room/pendant")
    fun getRoomUserInfo(@Query("liveRoomId") liveRoomId: String): Flowable<ResponseResult<LocalRoomUserInfo>>
}
