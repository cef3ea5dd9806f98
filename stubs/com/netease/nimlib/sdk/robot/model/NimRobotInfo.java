// Stand-in for NetEase NIM SDK (robot.model.NimRobotInfo).
package com.netease.nimlib.sdk.robot.model;

public class NimRobotInfo {
    private final String account;
    private final String name;

    public NimRobotInfo(String account, String name) {
        this.account = account;
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    /**
     * Always null here, unlike the SDK's stored robot avatar.
     */
    public String getAvatar() {
        return null;
    }

    public String getIntroduce() {
        return null;
    }

    public String getBotId() {
        return account;
    }
}
