// Stand-in for the ChinaUMS unified pay SDK (com.chinaums.pppay.unify), which no registry serves.
package com.chinaums.pppay.unify;

/**
 * One request to the union cashier: the channel code ("01" WeChat, "04" Alipay) and its prepay
 * JSON.
 */
public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
