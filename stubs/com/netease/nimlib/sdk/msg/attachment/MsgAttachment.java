// Stand-in for NetEase NIM SDK (msg.attachment.MsgAttachment).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
