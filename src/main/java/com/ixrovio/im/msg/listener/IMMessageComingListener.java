/*
 * Callback that receives incoming messages as one List per call.
 */
package com.ixrovio.im.msg.listener;

import com.ixrovio.im.msg.msg.XxqIMessage;

import java.util.List;

/**
 * 自定义消息监听
 */

public interface IMMessageComingListener {
    void onMessagesComing(List<XxqIMessage> messages);
}
