/*
 * Immutable pair of account and token; both are set once in the constructor and have no setters.
 */
package com.velvatra.imservice.model;

/**
 * Account and token to log in with.
 */
public class LoginInfo {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
