/*
 * Holds the settings passed to an uploader's initialize from AnalyticUtils.init or
 * AnalyticTrackerUtils.init: app info, app id, channel, device id, token and user id. Each setter
 * returns this, so a model can be built in one chained expression. No field is validated or given
 * a default, so unset values stay null.
 */
package com.velvatra.analytic.entity;

import com.velvatra.yppanalytic.sdk.bean.AppInfoEntity;

public class AnalyticInitModel {
    /**
     * App metadata from the SDK bean package, stored as the reference given.
     */
    private AppInfoEntity appInfo;
    private String appId;
    private String channel;
    private String deviceId;
    private String token;
    private String userId;

    public String getToken() {
        return this.token;
    }

    public AnalyticInitModel setToken(String token) {
        this.token = token;
        return this;
    }

    public AppInfoEntity getAppInfo() {
        return this.appInfo;
    }

    public AnalyticInitModel setAppInfo(AppInfoEntity appInfoEntity) {
        this.appInfo = appInfoEntity;
        return this;
    }

    public String getAppId() {
        return this.appId;
    }

    public AnalyticInitModel setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getChannel() {
        return this.channel;
    }

    public AnalyticInitModel setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public AnalyticInitModel setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getUserId() {
        return this.userId;
    }

    public AnalyticInitModel setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
