// Stand-in for Tencent COS SDK's CosXmlResult (the SDK is not served here).
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
