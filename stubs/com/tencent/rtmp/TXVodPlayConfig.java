// Stand-in for the Tencent LiteAV SDK's TXVodPlayConfig (com.tencent.rtmp; not served): the vod
// player's settings, kept as given.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    int connectRetryCount = 3;
    int connectRetryInterval = 3;
    int maxCacheItems;
    String cacheFolderPath;

    public void setConnectRetryCount(int count) { connectRetryCount = count; }

    public void setConnectRetryInterval(int seconds) { connectRetryInterval = seconds; }

    public void setMaxCacheItems(int count) { maxCacheItems = count; }

    public void setCacheFolderPath(String path) { cacheFolderPath = path; }
}
