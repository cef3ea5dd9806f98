package com.ixrovio.gift.data.api

import com.ixrovio.gift.data.model.AccountInfo
import com.ixrovio.gift.data.model.GiftDataInfo
import com.ixrovio.gift.data.model.GiftRewardData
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
 * 礼物api服务
 */
@ApplicationId("com.example.app")
@Host("https://api.gift.example")
interface GiftApiService {

    /**
     * 获取礼物列表
     * @param moduleId 模块id
     */
    @GET("/trade/gift/fun")
    fun getGiftData(@Query("moduleId") moduleId:Int): Flowable<ResponseResult<GiftDataInfo>>

    /**
     * 领取奖励
     */
    @POST(" trade/reward/fun/gift")
    fun receiveReward(@Body body : RequestBody): Flowable<ResponseResult<GiftRewardData>>


    /**
     * 查询账户信息
     */
    @POST("/trade/account/info")
    fun getAccountInfo(@Body body : RequestBody): Flowable<ResponseResult<AccountInfo>>

}
