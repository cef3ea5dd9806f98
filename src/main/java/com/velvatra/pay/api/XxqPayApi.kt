/*
 * Wraps the two payment calls behind plain functions. Each call obtains its service interface from
 * ApiServiceManager, packs its arguments into a RequestParam body, and returns the service's
 * Flowable with RxSchedulers.ioToMain composed on. pay goes through BxPayService to the recharge
 * host, while queryAccountBalance goes through XxqPayService to the account host. The request is
 * made only when the caller subscribes.
 */
package com.velvatra.pay.api

import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.params.RequestParam
import com.velvatra.pay.api.model.AccountBalance
import com.velvatra.pay.api.model.PayParams
import com.velvatra.pay.api.model.PayResultInfo

import io.reactivex.Flowable

object XxqPayApi {

    /**
     * 支付
     */
    fun pay(payParams: PayParams): Flowable<ResponseResult<PayResultInfo>> {
        val payService =
                ApiServiceManager.getInstance().obtainService(BxPayService::class.java)
        // Only bizType, payChannel, payAmount and riskTraceId are sent, under the server's key
        // names; isEnabled and mode from PayParams never leave the device.
        val paramsBuilder: RequestParam = RequestParam.paramBuilder()
                .putParam("payChannelBizType", payParams.bizType)
                .putParam("payChannel", payParams.payChannel)
                .putParam("payAmount", payParams.payAmount)
                .putParam("riskTraceId", payParams.riskTraceId)
                .build()
        return payService.recharge(paramsBuilder.requestBody)
                .compose(RxSchedulers.ioToMain())
    }

    /**
     * 查询账号余额
     */
    fun queryAccountBalance(scene: Int = 0): Flowable<ResponseResult<AccountBalance>> {
        val payService =
                ApiServiceManager.getInstance().obtainService(XxqPayService::class.java)
        // scene is the only field sent and becomes 0 when the caller omits it.
        val paramsBuilder: RequestParam = RequestParam.paramBuilder()
                .putParam("scene", scene)
                .build()
        return payService.queryAccountInfo(paramsBuilder.requestBody)
                .compose(RxSchedulers.ioToMain())
    }
}
