/*
 * Wraps the live and search endpoints for callers. Each method obtains the matching Retrofit
 * service from ApiServiceManager, packs its arguments into a request body, path or query, and
 * applies the shared RxSchedulers transformer to the returned Flowable. The object holds no state,
 * so calls can come in any order. Every method but searchBixin uses LiveBiXinApiService, and each
 * is bracketed by an AppMethodBeat i/o pair with its own id.
 */
package com.ixrovio.live.pages.api

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.pages.api.bean.res.ActiveInfo
import com.ixrovio.live.pages.api.bean.res.BoardListInfo
import com.ixrovio.live.pages.api.bean.res.HomeRoomInfo
import com.ixrovio.live.pages.api.bean.res.LiveBannerInfo
import com.ixrovio.live.pages.api.bean.res.LiveHomeInfo
import com.ixrovio.live.pages.api.bean.res.LiveNowRes
import com.ixrovio.live.pages.api.bean.res.Search
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.params.RequestParam
import com.velvatra.locationservice.LocationService
import io.reactivex.Flowable

/**
 * 直播
 */
object LiveBiXinApi {

    /**
     * 我的关注直播
     */
    fun getFollowingLives(cursor:String?, size:Int): Flowable<ResponseResult<LiveNowRes>> {
        // The o call in also closes this id once the Flowable is assembled, not when the request
        // finishes, since nothing is sent until something subscribes.
        AppMethodBeat.i(50524)
        val request = ApiServiceManager.getInstance().obtainService(
            LiveBiXinApiService::class.java)
        // cursor may be null and is handed to putParam as is; size is sent unchanged, so paging is
        // driven entirely by the caller.
        return request.getFollowingLives(RequestParam.paramBuilder()
            .putParam("cursor",cursor)
            .putParam("size",size).build().requestBody)
            .compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50524) }
    }

    /**
     * 热门直播
     */
    fun getHotLives(): Flowable<ResponseResult<List<HomeRoomInfo>>> {
        AppMethodBeat.i(50525)
        val request = ApiServiceManager.getInstance().obtainService(
            LiveBiXinApiService::class.java)
        // No parameters are added, yet a body is still built because the endpoint is a POST
        // declared with @Body.
        return request.getHotLives(RequestParam.paramBuilder()
            .build().requestBody)
            .compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50525) }
    }

    /**
     * 获取主封面
     */
    fun getBannerList(): Flowable<ResponseResult<List<LiveBannerInfo>>> {
        AppMethodBeat.i(50526)
        val request = ApiServiceManager.getInstance().obtainService(
            LiveBiXinApiService::class.java)
        // Same empty-body POST pattern as getHotLives.
        return request.getBannerList(RequestParam.paramBuilder()
            .build().requestBody)
            .compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50526) }
    }

    /**
     * 获取子分区内容
     */
    fun getSubCategoryDisplay(liveCategoryId:String?,anchor:String?, limit:Int,schemeSource:Int): Flowable<ResponseResult<LiveHomeInfo>> {
        AppMethodBeat.i(50527)
        val request = ApiServiceManager.getInstance().obtainService(
            LiveBiXinApiService::class.java)
        // liveCategoryId fills the URL path segment, while anchor, schemeSource and limit travel
        // in the body.
        return request.getSubCategoryDisplay(liveCategoryId,RequestParam.paramBuilder()
            .putParam("anchor",anchor)
            .putParam("schemeSource",schemeSource)
            .putParam("limit",limit)
            .build().requestBody).compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50527) }
    }

    /**
     * 获取分区封面
     */
    fun getBannerByCategory(categoryId:Int?): Flowable<ResponseResult<List<LiveBannerInfo>>> {
        AppMethodBeat.i(50528)
        val request = ApiServiceManager.getInstance().obtainService(LiveBiXinApiService::class.java)
        // No body here: categoryId is substituted into the GET path /banner/list/{categoryId}.
        return request.getBannerByCategory(categoryId)
            .compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50528) }
    }

    /**
     * 获取陪玩信息
     */
    fun getBoardList(pageNumber:Int, page:Int): Flowable<ResponseResult<BoardListInfo>> {
        AppMethodBeat.i(50529)
        val request = ApiServiceManager.getInstance().obtainService(
            LiveBiXinApiService::class.java)
        // pageNumber and page are forwarded as separate body keys; this method neither relates nor
        // checks them.
        return request.getBoardList(RequestParam.paramBuilder()
            .putParam("pageNumber",pageNumber)
            .putParam("page",page)
            .build().requestBody)
            .compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50529) }
    }

    /**
     * 获取分区内容
     */
    fun getCategoryDisplay(categoryId:Int,currentPage:String,size:Int): Flowable<ResponseResult<LiveHomeInfo>> {
        AppMethodBeat.i(50530)
        val request = ApiServiceManager.getInstance().obtainService(
            LiveBiXinApiService::class.java)
        // A GET with query parameters only, where currentPage is sent as the cursor value:
        // categoryId 3, currentPage "abc" and size 20 give ?categoryId=3&cursor=abc&size=20.
        return request.getCategoryDisplay(
            categoryId,
            currentPage,
            size
        )
            .compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50530) }
    }

    /**
     * 搜索，附带当前定位城市
     */
    fun searchBixin(keys:String?,pageNo:Int,type:Int): Flowable<ResponseResult<Search>> {
        AppMethodBeat.i(50531)
        // Only this method uses BixinApiService, so the request goes to the host named on that
        // interface.
        val request = ApiServiceManager.getInstance().obtainService(BixinApiService::class.java)
        // pageSize is fixed at 50 whatever the caller wants. city is read from the last known
        // location when this method runs, so a later location change does not reach this request.
        return request.search(
            RequestParam.paramBuilder()
                .putParam("keys",keys)
                .putParam("pageNo",pageNo)
                .putParam("pageSize",50)
                .putParam("city",LocationService.getLocationService().getLastLocation().city)
                .putParam("type",type)
                .build().requestBody
        ).compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50531) }
    }
    /**
     * 获取活动数据列表
     */
    fun getHomepageDialogs(): Flowable<ResponseResult<List<ActiveInfo>>> {
        AppMethodBeat.i(50532)
        val request = ApiServiceManager.getInstance().obtainService(
            LiveBiXinApiService::class.java)
        // The GET endpoint takes no parameters, so nothing is built for the request.
        return request.getHomepageDialogs().compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50532) }
    }

    /**
     * 搜索直播
     */
    fun searchLives(keys:String?, pageNo:Int,pageSize:Int,type:Int): Flowable<ResponseResult<Search>> {
        AppMethodBeat.i(50533)
        val request = ApiServiceManager.getInstance().obtainService(
            LiveBiXinApiService::class.java)
        // Unlike searchBixin, pageSize comes from the caller and city is a constant rather than a
        // location lookup.
        return request.searchLives(RequestParam.paramBuilder()
            .putParam("keys",keys)
            .putParam("pageNo",pageNo)
            .putParam("pageSize",pageSize)
            .putParam("city","")
            .putParam("type",type)
            .build().requestBody)
            .compose(RxSchedulers.getSchedulersTransformer()).also { AppMethodBeat.o(50533) }
    }

}
