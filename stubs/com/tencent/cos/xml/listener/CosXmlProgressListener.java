// Stand-in for Tencent COS SDK's CosXmlProgressListener (the SDK is not served here).
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
