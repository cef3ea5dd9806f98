/*
 * Builds the three payment backend calls as static helpers. Each one packs its arguments into a
 * request body with RequestParam and sends it through the PayService obtained from
 * ApiServiceManager. It then unwraps the ResponseResult envelope with ResponseFunc and applies
 * RxSchedulers.ioToMain. Nothing is sent until the returned Flowable is subscribed, as PayUtil
 * does when it loads the channel config or polls for a result.
 */
package com.elralix.pay.reposity;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.lift.RxSchedulers;
import com.elralix.net.params.RequestParam;
import com.elralix.net.response.ResponseFunc;
import com.elralix.pay.entity.QueryPayOrderBean;
import com.elralix.pay.reposity.model.PayChannelConfig;
import com.elralix.pay.reposity.model.UnifyPayResponseBean;

import io.reactivex.Flowable;

/**
 * Description: 支付相关
 */
public interface PayApi {

    /**
     * 获取支付渠道配置
     * @param payBizType 业务类型
     */
    static Flowable<PayChannelConfig> getPayChannelConfig(String payBizType) {
        // The map step turns a Flowable of ResponseResult of PayChannelConfig into a Flowable of
        // PayChannelConfig, so subscribers see only the payload.
        return ApiServiceManager
                .getInstance()
                .obtainService(PayService.class)
                .queryPayChannel(RequestParam.paramBuilder()
                        .putParam("payBizType", payBizType)
                        .build().getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.ioToMain());
    }


    /**
     * 统一下单的支付结果查询
     */
    static Flowable<UnifyPayResponseBean> queryUnifyPayResult(String orderNo, String payNo) {
        // Sends orderNo and payNo together in one body; PayUtil calls this on each poll tick when
        // the payment model is not an order payment.
        return ApiServiceManager
                .getInstance()
                .obtainService(PayService.class)
                .queryRechargeMessage(RequestParam.paramBuilder()
                        .putParam("orderNo", orderNo)
                        .putParam("payNo", payNo)
                        .build().getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.ioToMain());
    }


    /**
     * 订单支付结果查询
     */
    static Flowable<QueryPayOrderBean> queryPayOrder(String payId) {
        // Looks the payment up by payId alone; PayUtil uses it on each poll tick for order
        // payments.
        return ApiServiceManager
                .getInstance()
                .obtainService(PayService.class)
                .queryPayOrder(RequestParam.paramBuilder()
                        .putParam("payId", payId)
                        .build().getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.ioToMain());
    }


}
