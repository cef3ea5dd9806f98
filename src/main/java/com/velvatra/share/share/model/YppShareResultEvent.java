package com.velvatra.share.share.model;

/** Posted on the EventBus when a share ends: isSuccess 1 or 0, the channel and the reason. */
public class YppShareResultEvent {
    public int isSuccess;
    public String channel;
    public String reason;
}
