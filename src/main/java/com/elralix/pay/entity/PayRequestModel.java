/*
 * Carries the data for one payment request: the chosen channel, a prepay payload per channel (an
 * Alipay string, a WeChat package, a union-pay item, a QQ wallet item), order and payment numbers
 * and an isOrder flag. Instances are made through Builder, whose setters return the builder for
 * chaining and whose build() copies every field into the package-private constructor; public
 * setters on the model allow changes afterwards. Being Serializable, it can be passed whole, but
 * serialization throws NotSerializableException if any non-null nested item type is not
 * Serializable too.
 */
package com.elralix.pay.entity;

import java.io.Serializable;

/**
 * Description : 支付选择实体类
 */
public class PayRequestModel implements Serializable {

    /**
     * 支付渠道
     */
    private String payChannel;
    /**
     * 支付宝
     */
    private String alipayPrepay;
    /**
     * 微信
     */
    private WxPackage weixinPrepay;
    /**
     * 银联卡
     */
    private UnionPayItem unionPrepay;
    /**
     * 订单Id
     */
    public String orderNo;
    /**
     * 支付流水id
     */
    public String payNo;

    /**
     * Public and also reachable through isOrder()/setOrder, so it can be read or written either
     * way.
     */
    public boolean isOrder;

    private QQWalletPayItem qqWalletPayItem;

    /**
     * payId has no getter or setter on the model; it is filled only by Builder.setPayId or by
     * writing the field directly.
     */
    public String payId;

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setAlipayPrepay(String alipayPrepay) {
        this.alipayPrepay = alipayPrepay;
    }

    public String getAlipayPrepay() {
        return alipayPrepay;
    }

    public void setWeixinPrepay(WxPackage weixinPrepay) {
        this.weixinPrepay = weixinPrepay;
    }

    public WxPackage getWeixinPrepay() {
        return weixinPrepay;
    }

    public void setUnionPrepay(UnionPayItem unionPrepay) {
        this.unionPrepay = unionPrepay;
    }

    public UnionPayItem getUnionPrepay() {
        return unionPrepay;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getPayNo() {
        return payNo;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public void setOrder(boolean order) {
        isOrder = order;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public QQWalletPayItem getQqWalletPayItem() {
        return qqWalletPayItem;
    }

    public void setQqWalletPayItem(QQWalletPayItem qqWalletPayItem) {
        this.qqWalletPayItem = qqWalletPayItem;
    }

    /**
     * Package-private, so code outside this package can only obtain instances through
     * Builder.build(); references are copied, so the prepay objects are shared with the builder.
     */
    PayRequestModel(Builder builder) {
        payChannel = builder.payChannel;
        alipayPrepay = builder.alipayPrepay;
        weixinPrepay = builder.weixinPrepay;
        unionPrepay = builder.unionPrepay;
        orderNo = builder.orderNo;
        payNo = builder.payNo;
        isOrder = builder.isOrder;
        qqWalletPayItem = builder.qQWalletPayItem;
        payId = builder.payId;
    }

    public static class Builder {
        private String payChannel;
        private String alipayPrepay;
        private WxPackage weixinPrepay;
        private UnionPayItem unionPrepay;
        private String orderNo;
        private String payNo;
        /**
         * Unlike the other builder fields this one is public, so it can also be set without
         * setPayId.
         */
        public String payId;
        private boolean isOrder;
        private QQWalletPayItem qQWalletPayItem;

        /**
         * Every field starts as null, or false for isOrder, until a setter fills it.
         */
        public Builder() {

        }

        public Builder setPayChannel(String val) {
            payChannel = val;
            return this;
        }

        public Builder setAlipayPrepay(String val) {
            alipayPrepay = val;
            return this;
        }

        public Builder setWeixinPrepay(WxPackage val) {
            weixinPrepay = val;
            return this;
        }

        public Builder setUnionPrepay(UnionPayItem val) {
            unionPrepay = val;
            return this;
        }

        public Builder setOrderNo(String val) {
            orderNo = val;
            return this;
        }

        public Builder setPayNo(String val) {
            payNo = val;
            return this;
        }

        public Builder setPayId(String val) {
            payId = val;
            return this;
        }

        public boolean isOrder() {
            return isOrder;
        }

        public Builder setOrder(boolean order) {
            isOrder = order;
            return this;
        }

        public Builder setQQWalletPayItem(QQWalletPayItem qQWalletPayItem) {
            this.qQWalletPayItem = qQWalletPayItem;
            return this;
        }

        /**
         * Each call creates a new model from the builder's current state, so one builder can
         * produce several models; later builder changes do not reassign fields of models already
         * built.
         */
        public PayRequestModel build() {
            return new PayRequestModel(this);
        }
    }
}
