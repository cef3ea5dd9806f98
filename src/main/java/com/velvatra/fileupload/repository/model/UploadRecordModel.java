package com.velvatra.fileupload.repository.model;

/**
 * What the storage service answered for one upload, kept with its result for reporting.
 */
public class UploadRecordModel {
    public String uploadResultInfo;
}
