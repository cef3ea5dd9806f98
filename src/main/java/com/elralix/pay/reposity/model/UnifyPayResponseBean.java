/*
 * Models the unified-order payment result returned by the recharge query. Every field is kept as
 * the string received, and hasPaySuccess is its only logic.
 */
package com.elralix.pay.reposity.model;

import java.io.Serializable;

/**
 * Description: 统一下单响应数据
 * state为COMPLETE代表已经支付成功
 */
public class UnifyPayResponseBean implements Serializable {
    /**
     * 用户id
     */
    public String userId;
    /**
     * 付款的APP
     */
    public String app;
    /**
     * 内部订单号
     */
    public String orderNo;
    /**
     * 内部付款总订单No
     */
    public String payNo;
    /**
     * 支付的数量
     */
    public String payAmount;
    /**
     * 目标数量
     */
    public String targetAmount;
    /**
     * 目标币种
     */
    public String targetCurrency;
    /**
     * 支付时间
     */
    public String payTime;
    /**
     * 渠道
     */
    public String payChannel;
    /**
     * 商品Id
     */
    public String productId;
    /**
     * 付款状态
     */
    public String state;

    /**
     * 是否支付成功
     */
    public boolean hasPaySuccess(){
        // Calling equals on the literal makes a null state give false instead of throwing. The
        // match is case-sensitive, so lowercase complete or any other state counts as not paid.
        return "COMPLETE".equals(state);
    };
}
