package com.velvatra.imservice.sdk;

/**
 * Options the IM SDK is started with.
 */
public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public boolean disableAwake;
    public boolean preloadAttach = true;
    public int thumbnailSize;
}
