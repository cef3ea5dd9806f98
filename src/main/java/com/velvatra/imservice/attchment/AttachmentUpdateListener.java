/*
 * Callback that receives the message whose attachment was updated.
 */
package com.velvatra.imservice.attchment;

import com.velvatra.imservice.IMessage;

public interface AttachmentUpdateListener {
    void onAttachmentUpdated(IMessage message);
}
