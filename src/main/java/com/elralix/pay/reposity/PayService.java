/*
 * Declares the Retrofit endpoints for payment. Each one POSTs a RequestBody built by the caller
 * and returns a Flowable of the ResponseResult wrapper around its model, which PayApi then
 * unwraps.
 */
package com.elralix.pay.reposity;

import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;
import com.elralix.pay.entity.QueryPayOrderBean;
import com.elralix.pay.reposity.model.PayChannelConfig;
import com.elralix.pay.reposity.model.UnifyPayResponseBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 支付网络请求接口
 */
@Host("https://api.app.example")
public interface PayService {

    @POST("pay/v1/queryPayChannel")
    Flowable<ResponseResult<PayChannelConfig>> queryPayChannel(@Body RequestBody requestBody);

    /**
     * Answers the unified-order result query that is keyed by orderNo and payNo.
     */
    @POST("recharge/v1/queryRechargeMessage")
    Flowable<ResponseResult<UnifyPayResponseBean>> queryRechargeMessage(@Body RequestBody requestBody);

    @POST("pay/v1/payQuery")
    Flowable<ResponseResult<QueryPayOrderBean>> queryPayOrder(@Body RequestBody requestBody);

}
