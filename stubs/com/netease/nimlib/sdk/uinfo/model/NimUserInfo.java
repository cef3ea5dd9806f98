// Stand-in for NetEase NIM SDK (uinfo.model.NimUserInfo).
package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

public class NimUserInfo {
    private final String account;
    private String name;
    private String avatar;
    private Map<String, Object> extensionMap;

    public NimUserInfo(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Map<String, Object> getExtensionMap() {
        return extensionMap;
    }

    public void setExtensionMap(Map<String, Object> extensionMap) {
        this.extensionMap = extensionMap;
    }
}
