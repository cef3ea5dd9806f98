package com.velvatra.sona.plugin.observer;

import android.os.Bundle;

/**
 * State of a push link's connection.
 */
public interface LinkObserver {
    void onConnectionLost();

    void onTryToReconnect();

    void onConnectionRecovery();

    void onError(int code, String msg, Bundle extra);
}
