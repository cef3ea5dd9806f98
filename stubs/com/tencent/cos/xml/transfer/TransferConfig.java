// Stand-in for Tencent COS SDK's TransferConfig (the SDK is not served here).
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
