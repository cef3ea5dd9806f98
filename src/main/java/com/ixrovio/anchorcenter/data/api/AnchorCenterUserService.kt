/*
 * Declares the anchor center's Retrofit endpoints, each returning an RxJava Flowable wrapping a
 * ResponseResult. The POST calls take an OkHttp RequestBody built by the caller, so the body's
 * format is left to whoever calls them; the GET calls take nothing or a single examType query
 * value. The ApplicationId and Host annotations sit on the interface itself.
 */
package com.ixrovio.anchorcenter.data.api

import com.ixrovio.anchorcenter.data.response.ActivityState
import com.ixrovio.anchorcenter.data.response.HighLightResponse
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo
import com.ixrovio.anchorcenter.data.response.LiveVideoList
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
 * Both annotations apply to every method below. captureHighlight and getHighlightCapture share one
 * path and differ only by POST versus GET, and getAnchorAdminList returns a java.util.ArrayList
 * rather than a Kotlin List.
 */
@ApplicationId("com.example.liveapp")
@Host("https://api.liveapp.example")
interface AnchorCenterUserService {
    /**
     * 一键精彩瞬间
     */
    @POST("/live/highlight/capture")
    fun captureHighlight(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 获取一键精彩列表
     */
    @GET("/live/highlight/capture")
    fun getHighlightCapture(): Flowable<ResponseResult<HighLightResponse>>
    /**
     * 获取开播权益
     */
    @GET("/live/anchor/exam/result")
    fun getExamResult(@Query("examType") examType: String): Flowable<ResponseResult<PlayNaturalInfo>>

    /**
     * 获取视频列表
     */
    @POST("/live/video/list")
    fun getVideoList(@Body body: RequestBody): Flowable<ResponseResult<LiveVideoList>>

    /**
     * 删除视频
     */
    @POST("/live/video/delete")
    fun deleteVideo(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 定时上推
     */
    @POST("/live/video/schedule")
    fun scheduleVideo(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 主播管控 - 查询房管列表
     */
    @POST("/live/command/anchor/admin/list")
    fun getAnchorAdminList(@Body body: RequestBody): Flowable<ResponseResult<ArrayList<LiveManagerInfo>>>

    /**
     * 移除房管
     */
    @POST("/live/command/admin/remove")
    fun removeAdmin(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>

    /**
     * 活动中心 按钮展示判断
     */
    @GET("/live/anchor/activity/center/entranceInfo")
    fun getActivityEntranceInfo(): Flowable<ResponseResult<ActivityState>>

}
