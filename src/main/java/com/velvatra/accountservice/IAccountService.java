/*
 * Declares the account operations: login state, login or register, logout, refresh, update, the
 * user's uid and token, and a typed service lookup.
 */
package com.velvatra.accountservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The account provider that AccountService resolves through ARouter.
 */
public interface IAccountService extends IProvider {

    boolean isLogin();

    void refresh();

    void login(Object entrance, LoginType type);

    void logout();

    void update(Object entrance);

    String getUid();

    String getToken();

    <T> T getService(Class<? extends T> clazz);
}
