package com.elralix.pay.event;

/**
 * The answer of the union (ChinaUMS) cashier after an Alipay payment, posted on the EventBus.
 */
public class UnionAlipayResult {

    public static final String CODE_SUCCESS = "0000";

    public String resultCode;
    public String resultInfo;

    public UnionAlipayResult(String resultCode, String resultInfo) {
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(resultCode);
    }
}
