/*
 * Static helpers for handling phone input: cleaning and checking phone text, splitting a region
 * label into name and bracketed code, and reading the nation code from a TextView. They also show
 * a two-button confirm dialog, open a web page through ARouter, send a login result tracking event
 * and return a configured contact value with a fallback. Only the precompiled bracket pattern is
 * kept as state. Each method pairs AppMethodBeat.i and .o with one id and calls o before every
 * return.
 */
package com.ixrovio.login.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.network.ApiConfig;
import com.ixrovio.userinfo.bean.AppConfig;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.mivomex.common.dialog.DialogHelper;
import com.velvatra.lux.widget.dialog.LuxAlertDialog;
import com.velvatra.tracker.YppTracker;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提取登录工具内公共方法
 */
public class LoginTools {
    private static final String TAG = "LoginTools";
    private static final Pattern BRACKET_PATTERN;

    static {
        AppMethodBeat.i(351);
        // Matches the shortest non-empty text after a "(" up to the next ")"; the lookarounds keep
        // the brackets out of the match.
        BRACKET_PATTERN = Pattern.compile("(?<=\\()(.+?)(?=\\))");
        AppMethodBeat.o(351);
    }

    /**
     * 去除所有空格
     */
    public static String trimSpaces(CharSequence text) {
        AppMethodBeat.i(337);
        if (TextUtils.isEmpty(text)) {
            AppMethodBeat.o(337);
            return "";
        }
        // trim strips leading and trailing whitespace, then only ASCII spaces are removed inside,
        // so " 12 34 " becomes "1234" while an inner tab stays.
        String string = text.toString().trim().replace(" ", "");
        AppMethodBeat.o(337);
        return string;
    }


    /**
     * 校验手机号
     */
    public static boolean isValidPhone(String phone) {
        AppMethodBeat.i(338);
        if (TextUtils.isEmpty(phone)) {
            AppMethodBeat.o(338);
            return false;
        }
        // The length check rejects early; the pattern then needs a leading 1 and ten more digits,
        // so "12345678901" passes and "22345678901" fails.
        if (phone.length() != 11) {
            AppMethodBeat.o(338);
            return false;
        }
        final Pattern pattern = Pattern.compile("^1\\d{10}$");
        boolean valid = pattern.matcher(phone).matches();
        AppMethodBeat.o(338);
        return valid;
    }

    /**
     * 切分国家栏信息
     */
    public static String[] splitRegionText(String regionText) {
        AppMethodBeat.i(339);
        // Index 0 gets the bracketed code and index 1 the text before "("; both stay empty for
        // empty input or input with no bracketed part.
        final String[] split = new String[]{"", ""};
        if (TextUtils.isEmpty(regionText)) {
            AppMethodBeat.o(339);
            return split;
        }

        final Matcher matcher = BRACKET_PATTERN.matcher(regionText);
        if (matcher.find()) {
            final int start = matcher.start();
            split[0] = regionText.subSequence(start, matcher.end()).toString();
            // start lies just past "(", so start - 1 cuts the name before the bracket: for
            // "Aa(12)" start is 3, giving "12" and "Aa".
            split[1] = regionText.substring(0, start - 1);
        }
        AppMethodBeat.o(339);
        return split;
    }

    /**
     * 简单的确认框提醒
     *
     * @param message  提示信息
     * @param btnConf  确定按钮文描述
     * @param callBack 点击confBtn时的回调
     */
    public static void showConfirmDialog(Context context, String message, String btnConf, DialogHelper.CallBackListener callBack) {
        AppMethodBeat.i(340);
        // The negative button only dismisses; the positive one goes to notifyConfirm, which skips
        // a null callback.
        new LuxAlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", (dialog, which) -> dismissDialog(dialog, which))
                .setPositiveButton(btnConf, (dialog, which) -> notifyConfirm(callBack, dialog, which))
                .show();
        AppMethodBeat.o(340);
    }

    private static void notifyConfirm(DialogHelper.CallBackListener callBack, DialogInterface dialog, int which) {
        AppMethodBeat.i(349);
        if (callBack != null) {
            callBack.onConfirm();
        }
        AppMethodBeat.o(349);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        AppMethodBeat.i(350);
        dialog.dismiss();
        AppMethodBeat.o(350);
    }

    /**
     * 打开网页
     */
    public static void openWebPage() {
        AppMethodBeat.i(342);
        ARouter.getInstance()
                .build("/webpage/entry")
                .withString("url", ApiConfig.getForgetPasswordUrl())
                .navigation();
        AppMethodBeat.o(342);
    }


    /**
     * 跟踪登录成功or失败
     *
     * @param loginResult  登录结果
     * @param loginChannel 登录渠道
     */
    public static void trackLoginResult(boolean loginResult, int loginChannel) {
        AppMethodBeat.i(345);
        String loginChannelStr = "";
        // Channel 0 is sent as method "2" and channel 1 as "1", and any other channel as an empty
        // method; a true result is sent as "1" and a false one as "2".
        switch (loginChannel) {
            case 0: {
                loginChannelStr = "2";
                break;
            }
            case 1: {
                loginChannelStr = "1";
                break;
            }
        }
        HashMap<String, String> trackMap = new HashMap<>();
        trackMap.put("result", loginResult ? "1" : "2");
        trackMap.put("method", loginChannelStr);
        YppTracker.trackEvent("ElementId-G2A84FB8", trackMap);
        AppMethodBeat.o(345);
    }

    /**
     * 获取后台配置
     */
    public static String getServiceQq() {
        AppMethodBeat.i(346);
        final AppConfig appConfig = GeneralPreference.getInstance().getAppConfig();
        // A null config and an empty contactQQ both fall back to the fixed default.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.contactQQ)) {
            String contactQQ = appConfig.contactQQ;
            AppMethodBeat.o(346);
            return contactQQ;
        }
        AppMethodBeat.o(346);
        return "100000001";
    }

    /**
     * 获取国家区号
     *
     * @param countryRegionTv 国家区号输入框
     */
    public static String getCountryCode(TextView countryRegionTv) {
        AppMethodBeat.i(347);
        // Null text yields the fixed default code, and a leading "+" is dropped, so "+81" gives
        // "81"; any other text, even empty, is returned unchanged.
        if (countryRegionTv.getText() == null) {
            AppMethodBeat.o(347);
            return "86";
        }
        String text = countryRegionTv.getText().toString();
        if (text.startsWith("+")) {
            String substring = text.substring(1);
            AppMethodBeat.o(347);
            return substring;
        }
        AppMethodBeat.o(347);
        return text;
    }
}
