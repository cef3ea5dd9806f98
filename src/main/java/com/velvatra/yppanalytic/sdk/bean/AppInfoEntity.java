package com.velvatra.yppanalytic.sdk.bean;

/**
 * The app that records: its analytics id and name, and the device id it reports under.
 */
public class AppInfoEntity {
    /**
     * No app set up yet.
     */
    public static final AppInfoEntity Nothing = new AppInfoEntity("", "", "");

    public final String appId;
    public final String appName;
    public final String utdid;

    public AppInfoEntity(String appId, String appName, String utdid) {
        this.appId = appId;
        this.appName = appName;
        this.utdid = utdid;
    }
}
