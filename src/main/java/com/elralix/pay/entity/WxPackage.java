package com.elralix.pay.entity;

import java.io.Serializable;

/**
 * The WeChat prepay the server signs for one payment.
 */
public class WxPackage implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;
    public String extra;
    public String orderId;
}
