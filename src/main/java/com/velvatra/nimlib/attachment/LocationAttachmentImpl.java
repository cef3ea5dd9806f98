/*
 * Wraps an IM SDK LocationAttachment as a plain MsgAttachment. Latitude, longitude and address are
 * read straight from the SDK object on each call.
 */
package com.velvatra.nimlib.attachment;

import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.velvatra.imservice.attchment.MsgAttachment;

/**
 * The app's view of an IM SDK location attachment.
 */
public class LocationAttachmentImpl implements MsgAttachment {

    private final LocationAttachment attachment;

    public LocationAttachmentImpl(LocationAttachment attachment) {
        this.attachment = attachment;
    }

    public LocationAttachment getAttachment() {
        return attachment;
    }

    public double getLatitude() {
        return attachment.getLatitude();
    }

    public double getLongitude() {
        return attachment.getLongitude();
    }

    public String getAddress() {
        return attachment.getAddress();
    }

    @Override
    public String toJson(boolean send) {
        // Serialization is left entirely to the SDK attachment.
        return attachment.toJson(send);
    }
}
