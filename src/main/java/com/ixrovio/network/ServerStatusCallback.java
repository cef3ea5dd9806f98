package com.ixrovio.network;

/**
 * 服务器状态回调: told when the server reports that the session needs a new login.
 */
public interface ServerStatusCallback {

    void onLoginEvent(LoginEvent event);
}
