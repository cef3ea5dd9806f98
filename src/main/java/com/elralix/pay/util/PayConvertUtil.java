/*
 * Classifies payment channel names and maps them to order channel codes. Each check is an exact,
 * case-sensitive match on fixed names, and null input gives false or an empty code.
 */
package com.elralix.pay.util;

import android.text.TextUtils;

public class PayConvertUtil {

    /**
     * 判断是否为支付宝支付
     */
    public static boolean isAlipay(String payChannel) {
        return "UNION_ALIPAY".equals(payChannel) || "ALIPAY".equals(payChannel);
    }

    /**
     * 判断是否为微信支付
     */
    public static boolean isWeixin(String payChannel) {
        return "UNION_WEIXIN".equals(payChannel) || "WEIXIN".equals(payChannel);
    }


    /**
     * 判断是否为第三方支付（微信/支付宝）
     */
    public static boolean isThirdParty(String payChannel) {
        // True for the plain and the UNION_ prefixed names of both channels, four names in all.
        return isWeixin(payChannel) || isAlipay(payChannel);
    }

    public static boolean isBalance(String payChannel) {
        return "BALANCE".equals(payChannel);
    }


    public static final String CODE_WEIXIN = "01";
    public static final String CODE_SECOND_TYPE = "02";

    /**
     * 转换为订单支付的渠道码
     */
    public static String toChannelCode(String payChannel) {
        // Only UNION_ALIPAY and UNION_WEIXIN get a code. ALIPAY, WEIXIN, BALANCE and unknown names
        // fall through to the empty string, as do null and empty input, which are caught here
        // because a string switch throws on null.
        if (TextUtils.isEmpty(payChannel)) {
            return "";
        }
        switch (payChannel) {
            case "UNION_ALIPAY":
                return "04";
            case "UNION_WEIXIN":
                return CODE_WEIXIN;
            default:
                return "";
        }
    }
}
