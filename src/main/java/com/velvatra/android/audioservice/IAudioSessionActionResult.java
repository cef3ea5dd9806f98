/*
 * Holds the outcome of a session action: a code and message, plus the action type that was
 * requested.
 */
package com.velvatra.android.audioservice;

public interface IAudioSessionActionResult {

    String getMessage();

    void setResult(int code, String msg);

    /**
     * 请求的操作类型
     * @return ActionType
     */
    ActionType getActionType();

}
