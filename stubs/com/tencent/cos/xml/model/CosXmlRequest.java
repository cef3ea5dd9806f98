// Stand-in for Tencent COS SDK's CosXmlRequest (the SDK is not served here): the object an upload writes.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    public final String bucket;
    public final String key;

    public CosXmlRequest(String bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }
}
