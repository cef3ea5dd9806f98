/*
 * Declares the Retrofit endpoints behind LiveBiXinApi, each returning a Flowable of
 * ResponseResult. GET methods take plain values bound with @Query or @Path. The POST methods take
 * a body that LiveBiXinApi builds, and getSubCategoryDisplay also binds a path segment. Parameter
 * names listed in the KDoc comments match the keys LiveBiXinApi puts in each body or query.
 */
package com.ixrovio.live.pages.api

import com.ixrovio.live.pages.api.bean.res.ActiveInfo
import com.ixrovio.live.pages.api.bean.res.BoardListInfo
import com.ixrovio.live.pages.api.bean.res.HomeRoomInfo
import com.ixrovio.live.pages.api.bean.res.LiveBannerInfo
import com.ixrovio.live.pages.api.bean.res.LiveHomeInfo
import com.ixrovio.live.pages.api.bean.res.LiveNowRes
import com.ixrovio.live.pages.api.bean.res.Search
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Same ApplicationId as BixinApiService, different Host. Every path here begins with a slash,
 * which under Retrofit's URL rules resolves from the host root, whereas BixinApiService's path has
 * none.
 */
@ApplicationId("com.mivomex.xiaoyuzhou")
@Host("https://api.live-host.example")
interface LiveBiXinApiService {

    /**
     * 获取分区内容
     * 参数：
     * categoryId 分区categoryId
     * cursor
     * size
     */
    @GET("/categories/display")
    fun getCategoryDisplay(
        @Query("categoryId") categoryId:Int,
        @Query("cursor") cursor: String,
        @Query("size") size: Int
    ): Flowable<ResponseResult<LiveHomeInfo>>

    /**
     * 获取分区封面
     */
    @GET("/banner/list/{categoryId}")
    fun getBannerByCategory(@Path("categoryId") categoryId:Int?): Flowable<ResponseResult<List<LiveBannerInfo>>>

    /**
     * 获取子分区内容
     * 参数：
     * anchor
     * schemeSource
     * limit
     */
    @POST("/categories/display/sub/{liveCategoryId}")
    fun getSubCategoryDisplay(@Path("liveCategoryId") liveCategoryId:String?,@Body body: RequestBody): Flowable<ResponseResult<LiveHomeInfo>>

    /**
     * 获取直播相关列表
     */
    @POST("/yuerlive/search/index")
    fun searchLives(@Body body: RequestBody): Flowable<ResponseResult<Search>>

    /**
     * 获取关注直播列表
     * param
     * cursor
     * size
     */
    @POST("/live/display/my/following/lives")
    fun getFollowingLives(@Body body: RequestBody): Flowable<ResponseResult<LiveNowRes>>

    /**
     * 热门直播列表
     */
    @POST("/live/display/hot/lives")
    fun getHotLives(@Body body: RequestBody): Flowable<ResponseResult<List<HomeRoomInfo>>>

    /**
     * banner列表
     */
    @POST("/banner/list")
    fun getBannerList(@Body body: RequestBody): Flowable<ResponseResult<List<LiveBannerInfo>>>
    /**
     * 获取陪玩信息
     * 参数：
     * pageNumber
     * page
     */
    @POST("/trade/board/list")
    fun getBoardList(@Body body: RequestBody): Flowable<ResponseResult<BoardListInfo>>

    /**
     *  获取活动数据列表
     */
    @GET("/live/homepage/dialog")
    fun getHomepageDialogs(): Flowable<ResponseResult<List<ActiveInfo>>>
}
