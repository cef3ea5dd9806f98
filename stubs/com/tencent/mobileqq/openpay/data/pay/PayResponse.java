// Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay), which no registry serves.
package com.tencent.mobileqq.openpay.data.pay;

/**
 * The answer of the QQ wallet to a pay request.
 */
public class PayResponse {
    public int retCode;
    public String retMsg;
    public String apiName;
    public int apiMark;
    public String transactionId;
    public String payTime;
    public String totalFee;
    public String callbackUrl;
    public String spData;
    public String serialNumber;
}
