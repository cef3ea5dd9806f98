/*
 * File attachment for images, adding width, height and a thumbnail path.
 */
package com.velvatra.imservice.attchment;

public interface IImageAttachment extends IFileAttachment {
    int getWidth();

    int getHeight();

    String getThumbPath();
}
