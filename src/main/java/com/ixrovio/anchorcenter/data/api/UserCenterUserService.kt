/*
 * Declares the Retrofit endpoints the anchor center uses to manage live videos, room admins, muted
 * and kicked users, highlight captures, the activity entrance and exam results. Each method
 * returns a Flowable of ResponseResult, so no request is sent until a caller subscribes, and the
 * server's payload arrives inside that wrapper. The POST methods take a RequestBody the caller has
 * already built, so the body's format is decided at the call site, not here. The only parameter
 * this interface encodes itself is examType, which is sent as a query string.
 */
package com.ixrovio.anchorcenter.data.api

import com.ixrovio.anchorcenter.data.response.ActivityState
import com.ixrovio.anchorcenter.data.response.HighLightResponse
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo
import com.ixrovio.anchorcenter.data.response.LiveVideoList
import com.ixrovio.anchorcenter.data.response.MuteInfo
import com.ixrovio.anchorcenter.data.response.PlayNaturalInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult

import io.reactivex.Flowable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The host and application id annotations come from the project's network library, and the paths
 * below are resolved against that host. The delete, schedule, remove and cancel calls report
 * success as a Boolean, while the highlight upload's result is typed only as Any.
 */
@Host("https://api.app.example")
@ApplicationId("com.example.app")
interface UserCenterUserService {

    /**
     * 删除直播列表视频
     */
    @POST("/live/video/delete")
    fun deleteLiveVideo(@Body requestInfo: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 视频直播设置
     */
    @POST("/live/video/schedule")
    fun scheduleLiveVideo(@Body requestInfo: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 主播管理员列表
     */
    @POST("/live/command/anchor/admin/list")
    fun getAnchorAdminList(@Body requestInfo: RequestBody): Flowable<ResponseResult<ArrayList<LiveManagerInfo>>>

    /**
     * 禁言列表
     */
    @POST("/live/command/forbidden/words/list")
    fun getForbiddenWordsList(@Body requestInfo: RequestBody): Flowable<ResponseResult<MuteInfo>>

    /**
     * 踢人列表
     */
    @POST("/live/command/kick/list")
    fun getKickList(@Body requestInfo: RequestBody): Flowable<ResponseResult<MuteInfo>>

    /**
     * 开播活动入口信息
     */
    @GET("/live/anchor/activity/center/entranceInfo")
    fun getActivityEntranceInfo(): Flowable<ResponseResult<ActivityState>>

    /**
     * 撤销管理员
     */
    @POST("/live/command/admin/remove")
    fun removeAdmin(@Body requestInfo: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 解除踢人
     */
    @POST("/live/command/out/live/kick/cancel")
    fun cancelKick(@Body requestInfo: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 解除禁言
     */
    @POST("live/command/out/live/mute/cancel")
    fun cancelMute(@Body requestInfo: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 直播切片上传接口
     */
    @POST("/live/highlight/capture")
    fun submitHighlightCapture(@Body requestInfo: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 直播切片获取接口
     */
    @GET("/live/highlight/capture")
    fun getHighlightCapture(): Flowable<ResponseResult<HighLightResponse>>

    /**
     * 直播视频列表
     */
    @POST("/live/video/list")
    fun getLiveVideoList(@Body requestInfo: RequestBody): Flowable<ResponseResult<LiveVideoList>>

    /**
     * 获取考核结果信息
     * */
    @GET("/live/anchor/exam/result")
    fun getExamResult(@Query("examType") examType: String): Flowable<ResponseResult<PlayNaturalInfo>>
}
