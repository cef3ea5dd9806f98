/*
 * String constants for the upload log tag and for the categories of upload error report.
 */
package com.velvatra.fileupload.constant;

public interface UploadConstants {

    String uploadTag = "upload";

    /**
     * 七牛上传错误
     */
    String qiniuFailType = "qiniuUploadFail";
    /**
     * 腾讯上传错误
     */
    String tencentFailType = "tencentUploadFail";
    String tokenErrorType = "tokenError";
    /**
     * 客户端错误
     */
    String localErrorType = "localError";

}
