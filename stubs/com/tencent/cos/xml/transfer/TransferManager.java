// Stand-in for Tencent COS SDK's TransferManager (the SDK is not served here): starts upload tasks
// that write into the stand-in service's folders.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;

public class TransferManager {
    private final CosXmlSimpleService service;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
    }

    public COSXMLUploadTask upload(String bucket, String key, byte[] bytes) {
        return COSXMLUploadTask.start(service.objectFile(bucket, key), bucket, key, bytes, null);
    }

    public COSXMLUploadTask upload(String bucket, String key, String srcPath, String uploadId) {
        return COSXMLUploadTask.start(service.objectFile(bucket, key), bucket, key, null, srcPath);
    }
}
