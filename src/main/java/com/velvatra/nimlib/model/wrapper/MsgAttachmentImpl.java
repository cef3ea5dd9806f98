/*
 * Wraps one app attachment so the IM SDK can carry it as its own attachment type; ConvertUtils
 * unwraps it again when converting back.
 */
package com.velvatra.nimlib.model.wrapper;

import com.velvatra.imservice.attchment.MsgAttachment;

/**
 * Carries one of the app's attachments inside an IM SDK message.
 */
public class MsgAttachmentImpl implements com.netease.nimlib.sdk.msg.attachment.MsgAttachment {

    private final MsgAttachment attachment;

    public MsgAttachmentImpl(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String toJson(boolean send) {
        // A null wrapped attachment serialises to null; send is passed on unchanged.
        return attachment == null ? null : attachment.toJson(send);
    }
}
