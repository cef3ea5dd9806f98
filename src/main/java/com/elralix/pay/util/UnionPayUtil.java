/*
 * Wraps the UnionPay SDK wallet check and reads the payment outcome string from the result Intent,
 * with exact-match helpers for the three outcomes.
 */
package com.elralix.pay.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

/**
 * Description: 银联支付工具类
 */
public class UnionPayUtil {
    /**
     * 判断是否安装银联钱包app
     * @param activity 上下文
     */
    public static boolean isWalletInstalled(Context activity) {
        return UPPayAssistEx.checkWalletInstalled(activity);
    }

    /**
     * 获取支付结果，成功/失败/取消
     * @param data onActivityResult回调时传入的的data
     */
    public static String getPayResult(Intent data){
        // A null Intent, missing extras or a missing pay_result key all give the empty string,
        // which none of the three checks below accepts.
        if (data != null && data.getExtras() != null) {
            return data.getExtras().getString("pay_result", "");
        }
        return "";
    }


    /**
     * 支付成功
     * @param payResult 支付结果,成功/失败/取消
     */
    public static boolean isSuccess(String payResult){
        // TextUtils.equals returns false for a null argument against the literal, and the match is
        // case-sensitive, as it is in isFail and isCancel.
        return TextUtils.equals(payResult, "success");
    }


    /**
     * 失败
     * @param payResult 支付结果,成功/失败/取消
     */
    public static boolean isFail(String payResult){
        return TextUtils.equals(payResult, "fail");
    }


    /**
     * 取消
     * @param payResult 支付结果,成功/失败/取消
     */
    public static boolean isCancel(String payResult){
        return TextUtils.equals(payResult, "cancel");
    }



}
