/*
 * Adapts an IM SDK AudioAttachment to the app's IAudioAttachment by forwarding every call to the
 * wrapped object. setPath writes into that same SDK attachment, so the new path shows up wherever
 * the SDK object is used.
 */
package com.velvatra.nimlib.attachment;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.velvatra.imservice.attchment.IAudioAttachment;

/**
 * The app's view of an IM SDK audio attachment.
 */
public class AudioAttachmentImpl implements IAudioAttachment {

    /**
     * getAttachment returns this same instance, which lets callers unwrap back to the SDK type for
     * SDK calls.
     */
    private final AudioAttachment attachment;

    public AudioAttachmentImpl(AudioAttachment attachment) {
        this.attachment = attachment;
    }

    public AudioAttachment getAttachment() {
        return attachment;
    }

    public void setPath(String path) {
        attachment.setPath(path);
    }

    @Override
    public long getDuration() {
        return attachment.getDuration();
    }

    @Override
    public String getPath() {
        return attachment.getPath();
    }

    @Override
    public String getUrl() {
        return attachment.getUrl();
    }

    @Override
    public long getSize() {
        return attachment.getSize();
    }

    @Override
    public String getDisplayName() {
        return attachment.getDisplayName();
    }

    @Override
    public String toJson(boolean send) {
        // The send flag goes unchanged to the SDK attachment's own serializer.
        return attachment.toJson(send);
    }
}
