package com.velvatra.share.share.callback;

/**
 * Only errors are delivered; SharePanelActivity ignores both values and closes.
 */
public interface IShareWechatErrorCallback {
    /**
     * 错误回调
     * @param errorCode 错误码
     * @param showMsg 错误描述
     */
    void onError(String errorCode, String showMsg);
}
