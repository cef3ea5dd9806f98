/*
 * Callback that is handed an IMessage whose status has changed.
 */
package com.ixrovio.im.msg.listener;

import com.velvatra.imservice.IMessage;

/**
 * 消息状态变更监听
 */

public interface IMMessageStatusChangedListener {
    void onMessageStatusChanged(IMessage imMessage);
}
