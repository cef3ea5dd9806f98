/*
 * Business-type strings that tag an upload request, as in UploadRequestBean.businessType, and are
 * passed through into error reports.
 */
package com.velvatra.fileupload.constant;

public interface UploadBusinessType {
    String bxContentType = "bxContent";
    String bxUserType = "bxUser";

    String xxqContentType = "xxqContent";
    String xxqUserType = "xxqUser";
    String xxqLiveType = "xxqLive";

    String yuerUserType = "yuerUser";

    String yuerContentType = "yuerContent";

    String bxImType = "bxIm";

    String logStreamStorageType = "log_stream_storage";

    String contentType = "content";
}
