/*
 * Callback that receives each AttachmentProgress update through its single method.
 */
package com.ixrovio.im.msg.listener;

import com.velvatra.imservice.model.AttachmentProgress;

/**
 * 多媒体消息附件下载进度监听
 */

public interface IMMessageAttachmentProgressListener {
    void onAttachmentProgress(AttachmentProgress progress);
}
