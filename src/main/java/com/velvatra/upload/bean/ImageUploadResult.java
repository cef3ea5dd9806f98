/*
 * Result of an image upload, adding pixel dimensions, a rotation string and a persistent id to the
 * base upload fields.
 */
package com.velvatra.upload.bean;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * <p>图片上传结果类</p>
 */

public class ImageUploadResult extends BaseUploadResult {
    public int width;
    public int height;
    public String persistentId;
    public String rotation;

    @Override
    public String toString() {
        AppMethodBeat.i(7072);
        // Only the fields declared here are printed; url, size and the other inherited values do
        // not appear.
        String imageUploadResult = "ImageUploadResult{" +
                "width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                ", persistentId='" + persistentId + '\'' +
                '}';
        AppMethodBeat.o(7072);
        return imageUploadResult;
    }
}
