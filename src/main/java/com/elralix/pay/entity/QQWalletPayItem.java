package com.elralix.pay.entity;

import java.io.Serializable;

/**
 * The QQ wallet prepay the server signs for one payment.
 */
public class QQWalletPayItem implements Serializable {
    public String appId;
    public String callbackScheme;
    public String mchId;
    public String nonceStr;
    public String prepayId;
    public String pubAcc;
    public String pubAccHint;
    public String sign;
    public String signType;
}
