/*
 * Immutable progress report for the attachment of the message with this uuid.
 */
package com.velvatra.imservice.model;

/**
 * Upload / download progress of one message's attachment.
 */
public class AttachmentProgress {
    private final String uuid;
    /**
     * transferred over total gives the share done; for example, 512 of 2048 is 0.25.
     */
    private final long transferred;
    private final long total;

    public AttachmentProgress(String uuid, long transferred, long total) {
        this.uuid = uuid;
        this.transferred = transferred;
        this.total = total;
    }

    public String getUuid() {
        return uuid;
    }

    public long getTransferred() {
        return transferred;
    }

    public long getTotal() {
        return total;
    }
}
