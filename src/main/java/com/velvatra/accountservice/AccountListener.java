/*
 * Callbacks for login, logout and update events, each given the service that raised it.
 */
package com.velvatra.accountservice;

/**
 * 账户状态监听
 */
public interface AccountListener {

    void onLogin(IAccountService service, LoginType loginType);

    void onLogout(IAccountService service);

    void onUpdated(IAccountService service);
}
