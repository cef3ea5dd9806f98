/*
 * A mutable record of one file's upload, whose fields form groups: where and what (business type,
 * supplier, host, local path, key, url), progress, success facts and failure details. The record
 * model sits behind accessors, unlike the public fields. toString prints a subset for logs.
 */
package com.velvatra.fileupload.repository.model;

/**
 * The state of one file's upload as the upload handlers report it: progress, then success
 * (url, key and media facts) or failure (code and message).
 */
public class UploadResult {
    public String businessType;
    public int fileType;
    public String supplier;
    public String host;
    public String localPath;
    public String uri2String;
    public String fileKey;
    public String url;
    public String eTag;
    public String persistentId;
    public long uploadDate;

    /**
     * The progress pair; it is separate from the success and failure flags below.
     */
    public boolean isUploading;
    public double percent;

    public boolean isSuccess;
    public int width;
    public int height;
    public int rotation;
    public long remoteFileSize;
    public long audioVideoDuration;

    public boolean isUploadFailed;
    public boolean uploadBeforeError;
    public int failureCode;
    public String failureMessage;

    /**
     * The storage service's answer for this upload, reachable only through the accessors below.
     */
    private UploadRecordModel uploadRecordModel;

    public void setUploadRecordModel(UploadRecordModel uploadRecordModel) {
        this.uploadRecordModel = uploadRecordModel;
    }

    public UploadRecordModel getUploadRecordModel() {
        return uploadRecordModel;
    }

    @Override
    public String toString() {
        // Prints identity, progress and outcome fields only; host, paths, eTag, sizes, media facts
        // and the record model are left out.
        return "UploadResult{businessType=" + businessType + ", fileType=" + fileType + ", supplier=" + supplier
                + ", fileKey=" + fileKey + ", url=" + url + ", isUploading=" + isUploading + ", percent=" + percent
                + ", isSuccess=" + isSuccess + ", isUploadFailed=" + isUploadFailed + ", failureCode=" + failureCode
                + ", failureMessage=" + failureMessage + "}";
    }
}
