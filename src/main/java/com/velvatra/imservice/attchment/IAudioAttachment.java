/*
 * File attachment for audio that adds the clip's duration.
 */
package com.velvatra.imservice.attchment;

public interface IAudioAttachment extends IFileAttachment {
    long getDuration();
}
