package com.ixrovio.login.tools;

/**
 * 数据统计
 */

public class LoginAnalytic {
    /**
     * 登录页
     */
    public static final String PAGE_LOGIN = "page_login";

    /**
     * 登录页面_点击获取验证码按钮
     */
    public static final String EVENT_CLICK_CAPTCHA_IN_LOGIN = "event_clickCaptchaInLogin";

    /**
     * 登录页面_点击密码登录按钮
     */
    public static final String EVENT_CLICK_PASSWORD_BTN_IN_LOGIN = "event_clickPasswordBtnInLogin";
    /**
     * 用户ID
     */
    public static final String USER_ID = "user_id";
    /**
     * 设备ID
     */
    public static final String DEVICE_ID = "device_id";
    /**
     * 机型
     */
    public static final String MOBILE_TYPE = "mobile_type";
}
