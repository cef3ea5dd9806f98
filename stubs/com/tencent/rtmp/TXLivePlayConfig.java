// Stand-in for the Tencent LiteAV SDK's TXLivePlayConfig (com.tencent.rtmp; not served): the live
// player's settings, kept as given.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    float cacheTime = 5f;
    boolean autoAdjustCacheTime = true;
    float maxAutoAdjustCacheTime = 5f;
    float minAutoAdjustCacheTime = 1f;
    int videoBlockThreshold = 800;
    int connectRetryCount = 3;
    int connectRetryInterval = 3;
    boolean enableAEC;
    boolean enableMessage;
    boolean enableMetaData;

    public void setCacheTime(float seconds) { cacheTime = seconds; }

    public void setAutoAdjustCacheTime(boolean enable) { autoAdjustCacheTime = enable; }

    public void setMaxAutoAdjustCacheTime(float seconds) { maxAutoAdjustCacheTime = seconds; }

    public void setMinAutoAdjustCacheTime(float seconds) { minAutoAdjustCacheTime = seconds; }

    public void setVideoBlockThreshold(int ms) { videoBlockThreshold = ms; }

    public void setConnectRetryCount(int count) { connectRetryCount = count; }

    public void setConnectRetryInterval(int seconds) { connectRetryInterval = seconds; }

    public void enableAEC(boolean enable) { enableAEC = enable; }

    public void setEnableMessage(boolean enable) { enableMessage = enable; }

    public void setEnableMetaData(boolean enable) { enableMetaData = enable; }
}
