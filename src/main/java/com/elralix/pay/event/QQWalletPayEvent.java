/*
 * Holds the result of a QQ wallet payment as an event object. The constructors set the state code
 * and error message kept by BasePayEvent. updateFromResponse copies the Tencent PayResponse fields
 * into the public fields, and toString prints all of them as one line of text.
 */
package com.elralix.pay.event;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQWalletPayEvent extends BasePayEvent {

    public QQWalletPayEvent() {
    }

    public QQWalletPayEvent(int stateCode) {
        this.stateCode = stateCode;
    }

    public QQWalletPayEvent(int stateCode, String errorMsg) {
        this.stateCode = stateCode;
        this.errorMsg = errorMsg;
    }

    /**
     * 返回码
     */
    public int retCode;

    /**
     * 返回信息
     */
    public String retMsg;

    /**
     * 当前的API名称。
     */
    public String apiName;

    /**
     * 当前API标记。
     */
    public int apiMark;

    public String transactionId;

    public String payTime;

    public String totalFee;

    public String callbackUrl;

    public String spData;

    public String serialNumber;

    /**
     * 从PayResponse中更新
     */
    public void updateFromResponse(PayResponse payResponse) {
        // Copies the response field by field with no null check on payResponse, so a null argument
        // throws NullPointerException. Calling it again overwrites every field with the newer
        // response.
        retCode = payResponse.retCode;
        retMsg = payResponse.retMsg;

        apiName = payResponse.apiName;
        apiMark = payResponse.apiMark;
        transactionId = payResponse.transactionId;
        payTime = payResponse.payTime;
        totalFee = payResponse.totalFee;
        callbackUrl = payResponse.callbackUrl;
        spData = payResponse.spData;
        serialNumber = payResponse.serialNumber;
    }

    @Override
    public String toString() {
        // AppMethodBeat.i and AppMethodBeat.o bracket the body with the same id, 34174. The text
        // is built into a local first so that o runs before the return.
        AppMethodBeat.i(34174);
        // Null string fields appear as the word null, because string concatenation turns a null
        // reference into "null".
        String obj = "QQWalletPayEvent{, stateCode=" + stateCode + ", errorMsg='" + errorMsg + '\'' +
                ", retCode=" + retCode +
                ", retMsg='" + retMsg + '\'' +
                ", apiName='" + apiName + '\'' +
                ", apiMark=" + apiMark +
                ", transactionId='" + transactionId + '\'' +
                ", payTime='" + payTime + '\'' +
                ", totalFee='" + totalFee + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", spData='" + spData + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
        AppMethodBeat.o(34174);
        return obj;
    }
}
