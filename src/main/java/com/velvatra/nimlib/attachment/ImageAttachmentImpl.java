/*
 * Adapts an IM SDK ImageAttachment to the app's IImageAttachment. Each getter and toJson forwards
 * to the wrapped attachment, so width, height, thumbnail path and the other values reflect the SDK
 * object at the moment of the call.
 */
package com.velvatra.nimlib.attachment;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.velvatra.imservice.attchment.IImageAttachment;

/**
 * The app's view of an IM SDK image attachment.
 */
public class ImageAttachmentImpl implements IImageAttachment {

    /**
     * getAttachment exposes this instance for callers that need the SDK type back.
     */
    private final ImageAttachment attachment;

    public ImageAttachmentImpl(ImageAttachment attachment) {
        this.attachment = attachment;
    }

    public ImageAttachment getAttachment() {
        return attachment;
    }

    @Override
    public int getWidth() {
        return attachment.getWidth();
    }

    @Override
    public int getHeight() {
        return attachment.getHeight();
    }

    @Override
    public String getThumbPath() {
        return attachment.getThumbPath();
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
        // Serialization is delegated, and the send flag passes through untouched.
        return attachment.toJson(send);
    }
}
