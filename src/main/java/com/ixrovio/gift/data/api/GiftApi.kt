/*
 * Gives callers single-call access to the gift endpoints of GiftApiService. Each method gets the
 * service from ApiServiceManager and makes the request. It then maps the Flowable of
 * ResponseResult through ResponseFunc into a Flowable of the payload type and composes
 * RxSchedulers.ioToMain onto it. The two POST calls build their body with RequestParam, while the
 * gift list sends moduleId as a query parameter.
 */
package com.ixrovio.gift.data.api

import com.ixrovio.gift.data.model.AccountInfo
import com.ixrovio.gift.data.model.GiftDataInfo
import com.ixrovio.gift.data.model.GiftRewardData
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc

import io.reactivex.Flowable

/**
 * @Description 礼物接口
 */
object  GiftApi {

    /**
     * 获取礼物列表
     * @param moduleId 模块id
     */
    fun fetchGiftData(moduleId:Int): Flowable<GiftDataInfo>{
        // Nothing is sent until the caller subscribes to the returned Flowable.
        return ApiServiceManager.getInstance().obtainService(GiftApiService::class.java)
                .getGiftData(moduleId)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }


    /**
     * 查询账户信息
     * @param scene 业务场景
     */
    fun  fetchAccountInfo(scene:Int=2): Flowable<AccountInfo>{
        // When the caller gives no scene, it is sent as 2.
        return ApiServiceManager.getInstance().obtainService(GiftApiService::class.java)
                .getAccountInfo(
                    RequestParam.paramBuilder()
                            .putParam("scene", scene)
                            .build()
                            .requestBody
                )
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }


    /**
     * 领取奖励
     * @param moduleId 模块id
     * @param giftId 礼物id
     * @param receiveUid 发放用户
     */
    fun  fetchRewardData(moduleId:Int,giftId:Int,receiveUid:Long=0,bizId:Long=0): Flowable<GiftRewardData>{
        // receiveUid and bizId are put in the body even when left at their default of 0.
        return ApiServiceManager.getInstance().obtainService(GiftApiService::class.java)
                .receiveReward(
                    RequestParam.paramBuilder()
                            .putParam("moduleId",moduleId)
                            .putParam("giftId", giftId)
                            .putParam("receiveUid", receiveUid)
                            .putParam("bizId", bizId)
                            .build()
                            .requestBody
                )
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }


}
