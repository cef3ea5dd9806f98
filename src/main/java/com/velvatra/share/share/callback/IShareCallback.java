/*
 * Listener for share outcomes, each method told the reported channel.
 */
package com.velvatra.share.share.callback;

public interface IShareCallback {

    void onSuccess(String channel);

    void onFailure(String channel, String msg);

    void onCancel(String channel);
}
