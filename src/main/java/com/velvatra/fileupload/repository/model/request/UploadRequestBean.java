package com.velvatra.fileupload.repository.model.request;

/** The body of the upload-token request. */
public class UploadRequestBean {
    public String businessType;
    public String scene;
}
