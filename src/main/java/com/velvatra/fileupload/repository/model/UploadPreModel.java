package com.velvatra.fileupload.repository.model;

/** The upload-token response: which storage (supplier) to use, its host, key prefix and credentials. */
public class UploadPreModel {
    public static final String SUPPLIER_QINIU = "qiniu";
    public static final String SUPPLIER_TENCENT = "tencent";

    public String businessType;
    public String supplier;
    public String host;
    public String prefix;
    public String unifyToken;
    public String bucket;
    public String region;

    public boolean isQiniu() {
        return SUPPLIER_QINIU.equalsIgnoreCase(supplier);
    }

    public boolean isTencent() {
        return SUPPLIER_TENCENT.equalsIgnoreCase(supplier);
    }
}
