/*
 * Serializable profile of a user in a live room, holding IDs, name, avatar, gender, level and
 * display extras behind plain getters and setters. Only the name colour has logic: getNameColor
 * falls back to a colour chosen by the stored level whenever no colour has been set. Callers
 * therefore get a colour from the level even when nameColor is missing.
 */
package com.ixrovio.baselive.user.model;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.im.utils.LiveColorHelper;

import java.io.Serializable;

public class LiveUserInfo implements Serializable {
    /**
     * Fixed version id that Java serialization checks when reading, so changing it makes instances
     * serialized before the change unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String uid;
    private String userId;
    private String username;
    private String avatar;

    private int gender;
    private String universeNo;
    private String anchorLevelIcon;

    /**
     * 名称颜色，未下发时使用等级对应的颜色
     */
    private String nameColor;

    /**
     * Besides being returned as is, level picks the fallback colour in getNameColor.
     */
    private int level;
    private String enterSpecial;
    private String avatarFrame;

    private boolean nobleHiding;
    private String nobleCenterScheme;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUniverseNo() {
        return universeNo;
    }

    public void setUniverseNo(String universeNo) {
        this.universeNo = universeNo;
    }

    public String getAnchorLevelIcon() {
        return anchorLevelIcon;
    }

    public void setAnchorLevelIcon(String anchorLevelIcon) {
        this.anchorLevelIcon = anchorLevelIcon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns nameColor unless it is null or empty, in which case the colour comes from
     * LiveColorHelper for the current level. The fallback is computed on every call and never
     * stored, so a later setLevel changes it. Example: nameColor "" with level 5 returns
     * getLevelColor(5).
     */
    public String getNameColor() {
        AppMethodBeat.i(17337);
        // 下发了颜色直接使用，未下发时按等级取颜色
        if (TextUtils.isEmpty(nameColor)) {
            String levelColor = LiveColorHelper.INSTANCE.getLevelColor(level);
            AppMethodBeat.o(17337);
            return levelColor;
        }
        String color = nameColor;
        AppMethodBeat.o(17337);
        return color;
    }

    /**
     * Setting null or "" brings back the level-based fallback in getNameColor.
     */
    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public String getEnterSpecial() {
        return enterSpecial;
    }

    public void setEnterSpecial(String enterSpecial) {
        this.enterSpecial = enterSpecial;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public boolean isNobleHiding() {
        return nobleHiding;
    }

    public void setNobleHiding(boolean nobleHiding) {
        this.nobleHiding = nobleHiding;
    }

    public String getNobleCenterScheme() {
        return nobleCenterScheme;
    }

    public void setNobleCenterScheme(String nobleCenterScheme) {
        this.nobleCenterScheme = nobleCenterScheme;
    }
}
