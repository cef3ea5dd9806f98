package com.velvatra.fileupload.constant;

/** Which storage an upload goes to: DEFAULT keeps the supplier the token response names. */
public enum UploadChannel {
    DEFAULT,
    QINIU,
    TENCENT
}
