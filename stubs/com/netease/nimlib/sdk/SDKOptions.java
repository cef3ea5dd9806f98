// Stand-in for NetEase NIM SDK (com.netease.nimlib.sdk.SDKOptions).
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public boolean disableAwake;
    public boolean preloadAttach = true;
    public int thumbnailSize;
}
