/*
 * ARouter provider contract for automatic login, with or without a LoginCallBack.
 */
package com.velvatra.imservice;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.velvatra.imservice.login.LoginCallBack;

public interface AutoLoginService extends IProvider {

    /**
     * 自动登录
     */
    void autoLogin();

    /**
     * 登录
     */
    void autoLoginWithCallback(LoginCallBack callBack);
}
