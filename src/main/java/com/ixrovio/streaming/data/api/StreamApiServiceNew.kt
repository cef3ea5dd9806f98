/*
 * Declares a second set of Retrofit endpoints for the streaming side, bound to its own host: task
 * entrances and reward dots, accompany settings and blacklists, rebroadcast users, pre-broadcast
 * popups and permission checks, latest features, definition switching, draw and interactive games,
 * barrage content, logs and configuration, broadcast assists, city lookup, behavior collection,
 * covers and version records. Every method is a POST. All but getBarrageConfig take a RequestBody
 * the caller has built, so request parameters live in that body rather than in the URL. Each
 * returns a Flowable of ResponseResult that sends the request only on subscription. The interface
 * keeps no state and imposes no order between calls.
 */
package com.ixrovio.streaming.data.api

import com.ixrovio.streaming.data.bean.CategoryInfo
import com.ixrovio.streaming.data.bean.GameData
import com.ixrovio.streaming.data.bean.PrePermission
import com.ixrovio.streaming.data.bean.RebroadcastUserBean
import com.ixrovio.streaming.data.bean.RecordLately
import com.ixrovio.streaming.data.bean.TaskDot
import com.ixrovio.streaming.data.bean.TaskEntrance
import com.ixrovio.streaming.module.cover.data.CoverGetBean
import com.ixrovio.streaming.module.cover.data.CoverModifyBean
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.BarrageConfig
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.BarrageRecordResult
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.BarrageRedactResult
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.BarrageResult
import com.ixrovio.streaming.screen.data.bean.FeatureInfo
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult

import io.reactivex.Flowable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("com.example.streamapp")
@Host("https://gateway.liveapp.example")
interface StreamApiServiceNew {

    //region 预览使用的

    /**
     * 获取任务入口
     */
    @POST("/anchor/task/v1/display/entrance")
    fun getTaskEntrance(@Body body: RequestBody): Flowable<ResponseResult<TaskEntrance>>

    /**
     * 更新代练设置
     */
    @POST("/accompany/setting/update")
    fun updateAccompanySetting(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 获取转播用户列表
     */
    @POST("/broadcast/living/list")
    fun listRebroadcastUsers(@Body body: RequestBody): Flowable<ResponseResult<RebroadcastUserBean>>

    /**
     * 黑名单删除
     */
    @POST("/accompany/remove/blacklist")
    fun removeAccompanyBlacklist(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 黑名单添加
     */
    @POST("/accompany/add/blacklist")
    fun addAccompanyBlacklist(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 代练开启
     */
    @POST("/accompany/start")
    fun startAccompany(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 代練信息删除
     */
    @POST("/accompany/seat/delete")
    fun deleteAccompanySeat(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 开播前弹窗信息上报
     */
    @POST("/live/pre/report")
    fun reportPre(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 获取开播前弹窗数据
     */
    @POST("/live/pre/category/info")
    fun getPreCategoryInfo(@Body body: RequestBody): Flowable<ResponseResult<CategoryInfo>>
//endregion

    //region 新特性相关

    /**
     * 获取新特性列表
     */
    @POST("/live/latestFeature/v2/list")
    fun listLatestFeatures(@Body body: RequestBody): Flowable<ResponseResult<ArrayList<FeatureInfo>>>

    /**
     * 更新新特性
     */
    @POST("/live/latestFeature/update")
    fun updateLatestFeature(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>
    //endregion
    //region 开播相关的
    /**
     * 获取开播弹窗-场控&嘉宾权限等信息
     */
    @POST("/live/pre/permission/check")
    fun checkPrePermission(@Body body: RequestBody): Flowable<ResponseResult<PrePermission>>

    /**
     * 开播弹窗-设置不再弹窗
     */
    @POST("/live/pre/popup/no/hint")
    fun disablePrePopupHint(@Body body: RequestBody): Flowable<ResponseResult<Boolean>>


    //region  云洞
    /**
     * 更改设备分辨率
     */
    @POST("/live/action/definition/switch")
    fun switchActionDefinition(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    //region 猜画一
    /**
     * 获取普通游戏列表
     */
    @POST("/draw/game/common/list")
    fun listDrawGames(@Body body: RequestBody): Flowable<ResponseResult<GameData>>
    //endregion

    /**
     * 结束互动游戏
     */
    @POST("/interactive/game/end")
    fun endInteractiveGame(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 创建弹幕
     */
    @POST("/anchor/barrage/save")
    fun saveBarrage(@Body body: RequestBody): Flowable<ResponseResult<BarrageRedactResult>>

    /**
     * 删除弹幕
     */
    @POST("/anchor/barrage/delete")
    fun deleteBarrage(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 修改自定义弹幕状态
     */
    @POST("/anchor/barrage/custom/modify/status")
    fun modifyCustomBarrageStatus(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * 弹幕内容列表
     */
    @POST("/anchor/barrage/content/list")
    fun listBarrageContent(@Body body: RequestBody): Flowable<ResponseResult<BarrageResult>>

    /**
     * 弹幕日志列表
     */
    @POST("/anchor/barrage/log")
    fun listBarrageLog(@Body body: RequestBody): Flowable<ResponseResult<BarrageRecordResult>>

    /**
     * The only method here without a parameter. Retrofit still issues a POST and, since no body is
     * given, sends an empty one. saveBarrageConfig below posts to the sibling config/save path
     * with a caller-built body.
     */
    @POST("/anchor/barrage/config/info")
    fun getBarrageConfig(): Flowable<ResponseResult<BarrageConfig>>

    /**
     * 保存弹幕配置
     */
    @POST("/anchor/barrage/config/save")
    fun saveBarrageConfig(@Body body: RequestBody): Flowable<ResponseResult<Any>>
//endregion

    //region 邀请转播
    /**
     * 关注助攻
     */
    @POST("/anchor/broadcast/assist/commit")
    fun commitBroadcastAssist(@Body body: RequestBody): Flowable<ResponseResult<Any>>

    /**
     * Its path lacks a leading slash, unlike the others here, so Retrofit appends it to any path
     * in the base URL instead of resolving it from the host root. The reply is a bare String
     * inside ResponseResult rather than a structured bean.
     */
    @POST("anchor/location/v1/getCity")
    fun getCity(@Body body: RequestBody): Flowable<ResponseResult<String>>

    /**
     * The reply is typed Any, so callers learn only what the ResponseResult wrapper itself
     * carries; the data being collected must be fully encoded by the caller in the body.
     */
    @POST("/anchor/behavior/collect")
    fun behaviorCollect(@Body body: RequestBody): Flowable<ResponseResult<Any>>
//endregion

    /**
     * 获取推流封面信息
     */
    @POST("/anchor/cover/get")
    fun getCover(@Body body: RequestBody): Flowable<ResponseResult<CoverGetBean>>

    /**
     * 修改推流封面
     */
    @POST("/anchor/cover/modify")
    fun modifyCover(@Body body: RequestBody): Flowable<ResponseResult<CoverModifyBean>>

    /**
     * 获取最近的版本记录
     */
    @POST("/anchor/version/record/lately")
    fun listRecentRecords(@Body body: RequestBody): Flowable<ResponseResult<RecordLately>>

    /**
     * Shares the /anchor/task/v1 prefix with getTaskEntrance and, like it, takes a caller-built
     * body; the reply is parsed into TaskDot.
     */
    @POST("/anchor/task/v1/get/reward/dot")
    fun getRewardDot(@Body body: RequestBody): Flowable<ResponseResult<TaskDot>>

}
