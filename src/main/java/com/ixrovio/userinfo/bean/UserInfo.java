package com.ixrovio.userinfo.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 登录用户信息: the signed-in user's ids, name and avatar, as the user API returns them and the
 * general preference keeps them.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String userId;
    private String accId;
    private String username;
    private String avatar;
    private String avatarFrame;
    private String universeNo;
    private int level;

    public String getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getUsername() {
        return username;
    }

    /** The display name, the same as the user name. */
    public String getName() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public String getUniverseNo() {
        return universeNo;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Copies the fields that the JSON holds onto the user; fields it lacks keep their values. A
     * null user or JSON changes nothing.
     */
    public static void updateUserInfo(UserInfo userInfo, JSONObject json) {
        if (userInfo == null || json == null) {
            return;
        }
        userInfo.uid = json.optString("uid", userInfo.uid);
        userInfo.userId = json.optString("userId", userInfo.userId);
        userInfo.accId = json.optString("accId", userInfo.accId);
        userInfo.username = json.optString("username", userInfo.username);
        userInfo.avatar = json.optString("avatar", userInfo.avatar);
        userInfo.avatarFrame = json.optString("avatarFrame", userInfo.avatarFrame);
        userInfo.universeNo = json.optString("universeNo", userInfo.universeNo);
        userInfo.level = json.optInt("level", userInfo.level);
    }
}
