package com.velvatra.sona.plugin;

/**
 * Result of a plugin call.
 */
public interface PluginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
