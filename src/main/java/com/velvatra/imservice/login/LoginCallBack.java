/*
 * Reports the outcome of a login: success, or failure with its exception.
 */
package com.velvatra.imservice.login;

public interface LoginCallBack {
    void onSuccess();

    void onFailure(Exception e);
}
