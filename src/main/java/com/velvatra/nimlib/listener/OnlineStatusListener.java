package com.velvatra.nimlib.listener;

/**
 * The account was banned or logged in elsewhere.
 */
public interface OnlineStatusListener {
    void onForbidden();

    void onKickedOut();
}
