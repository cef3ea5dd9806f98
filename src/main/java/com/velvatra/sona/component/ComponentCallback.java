/*
 * Reports how an asynchronous operation ended: success, or failure with a code and message.
 */
package com.velvatra.sona.component;

public interface ComponentCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
