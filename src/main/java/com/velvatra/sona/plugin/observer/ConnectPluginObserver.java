/*
 * Callback contract for the connection lifecycle: connected, failed with an int code,
 * disconnected, and received messages.
 */
package com.velvatra.sona.plugin.observer;

import com.velvatra.sona.plugin.entity.MessageEntity;

public interface ConnectPluginObserver extends PluginObserver {

    void onConnected();

    void onConnectFailed(int code);

    void onDisconnected();

    void onMessageReceived(MessageEntity messageEntity);

}
