package com.velvatra.nimlib.listener;

/**
 * Outcome of an IM login started by IMUtil.
 */
public interface ImLoginListener {
    void onLoginSuccess();

    void onLoginFailed(int code);

    void onLoginInvalid();

    void onLoginException(Throwable exception);
}
