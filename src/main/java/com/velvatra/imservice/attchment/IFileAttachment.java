/*
 * Attachment backed by a file: local path, url, size and display name.
 */
package com.velvatra.imservice.attchment;

public interface IFileAttachment extends MsgAttachment {
    String getPath();

    String getUrl();

    long getSize();

    String getDisplayName();
}
