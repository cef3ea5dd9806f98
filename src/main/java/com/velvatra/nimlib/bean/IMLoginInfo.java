/*
 * Turns the login error code inherited from BaseIMLoginInfo into a Chinese description for the six
 * codes the switch knows.
 */
package com.velvatra.nimlib.bean;

import com.velvatra.imservice.base.BaseIMLoginInfo;

public class IMLoginInfo extends BaseIMLoginInfo {

    /**
     * 详见{@link BaseIMLoginInfo#errorCode}
     */
    @Override
    public String getSummary() {
        switch (errorCode) {
            case 415:
                return "网络断开或者与网易云通信服务器建立连接失败";
            case 302:
                return "token 错误或者帐号不存在";
            case 1000:
                return "手动登录的情况下数据库未打开";
            case 416:
                return "请求过频错误";
            case 417:
                return "自动登录失败,重新输入用户密码进行登录";
            case 408:
                return "发出登录请求后网易云通信服务器一直没有响应";
        }
        // Any other code, including 0, falls through to an empty string, never null.
        return "";
    }
}
