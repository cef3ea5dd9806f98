// Stand-in for Tencent COS SDK's CosXmlServiceException (the SDK is not served here).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
