/*
 * Declares the Retrofit interface for the messaging backend, which IMApi obtains through
 * ApiServiceManager. Every method returns Flowable<ResponseResult<T>>, and IMApi unwraps that
 * envelope with ResponseFunc. POST methods take a RequestBody that callers build with
 * RequestParam, so the JSON keys are chosen in IMApi, not here. GET methods take @Query arguments
 * instead.
 */
package com.ixrovio.im.data.api

import com.ixrovio.im.data.bean.AnotherInfo
import com.ixrovio.im.data.bean.ChatSetInfo
import com.ixrovio.im.data.bean.MessageSecretVO
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@Host("https://api.im-host.example")
@ApplicationId("com.mivomex.xiaoyuzhou")
interface IMApiService {
    /**
     * 发送消息
     */
    @POST("/msg/message")
    fun sendMessage(@Body requestBody: RequestBody): Flowable<ResponseResult<String>>

    /**
     * 查询置顶的会话
     */
    @GET("/msg/user/message/top/list")
    fun getTopMessageList(): Flowable<ResponseResult<List<String>>>

    /**
     * 发送消息回执
     */
    @POST("/msg/message/receipt")
    fun sendReceipt(@Body requestBody: RequestBody): Flowable<ResponseResult<String>>

    /**
     * 获取消息秘钥
     */
    @GET("/msg/message/secret")
    fun getMessageSecret(): Flowable<ResponseResult<MessageSecretVO>>

    /**
     * 获取免打扰会话列表
     */
    @GET("/msg/get/noDisturb")
    fun getNoDisturbList(): Flowable<ResponseResult<List<String>>>

    /**
     * 查询私信会话配置
     */
    @GET("/msg/setting/list")
    fun getChatSetting(@Query("anotherUid") anotherUid: String?): Flowable<ResponseResult<ChatSetInfo>>

    /**
     * 删除会话
     */
    @POST("/msg/delete/session")
    fun deleteSession(@Body requestBody: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 设置免打扰
     */
    @POST("/msg/set/noDisturb")
    fun setNoDisturb(@Body requestBody: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 设置会话置顶
     */
    @POST("/msg/user/message/top/set")
    fun setTopMessage(@Body requestBody: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 获取会话另一方直播信息
     */
    @GET("/msg/live/session/info")
    fun getLiveSessionInfo(@Query("anotherUid") anotherUid: String?, @Query("sessionId") sessionId : String?): Flowable<ResponseResult<AnotherInfo>>

    /**
     * 发送 uas access 请求
     */
    @POST("/resource/v1/uas/access")
    fun sendUasAccess(@Body requestBody: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 发送自定义消息
     */
    @POST("/msg/send/custom")
    fun sendCustomMessage(@Body requestBody: RequestBody): Flowable<ResponseResult<String>>

}
