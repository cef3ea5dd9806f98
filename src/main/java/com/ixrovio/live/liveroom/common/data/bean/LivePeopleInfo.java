/*
 * User-card data for a live room, extending LiveUserInfo with an account id, a signature, follow
 * and fan counts, admin flags, frame and medal images, and two label lists. Most fields have
 * paired getters and setters. Several fields have only getters here: frameDecorate, levelIcon,
 * anchorMedal, userMedal, certificationLabel and identityLabelList. No method in this class
 * changes those after construction.
 */
package com.ixrovio.live.liveroom.common.data.bean;

import com.ixrovio.baselive.user.model.LiveUserInfo;
import com.ixrovio.baselive.user.model.UserLabel;

import java.util.List;

public class LivePeopleInfo extends LiveUserInfo {

    private String accId;
    private String signature;
    /**
     * Both counts are boxed Longs, so they are null until set, and unboxing a null result from
     * their getters throws.
     */
    private Long followCount;
    private boolean isAdmin;
    private boolean isFollow;
    private Long fanCount;
    private String profileFrame;
    /**
     * This flag is kept apart from isAdmin; in this class, neither flag implies the other.
     */
    private boolean isSuperAdmin;
    private boolean isNiceCode;
    private String anchorMedalScheme;
    private String userMedalScheme;
    private String frameDecorate;
    // The screen room's user card: the user's level icon, the worn medal pictures and the official label.
    private String levelIcon;
    private String anchorMedal;
    private String userMedal;
    private String certificationLabel;
    private List<UserLabel> labelList;//房内描述
    private List<UserLabel> identityLabelList;//身份标识

    public boolean isNiceCode() {
        return isNiceCode;
    }

    public void setNiceCode(boolean niceCode) {
        isNiceCode = niceCode;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getAccId() {
        return accId;
    }

    /**
     * Returns the same accId as getAccId and getBxAccId, so the three getters are interchangeable.
     */
    public String getXxqAccId(){
        return accId;
    }

    public String getBxAccId(){
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Long getFanCount() {
        return fanCount;
    }

    public void setFanCount(Long fanCount) {
        this.fanCount = fanCount;
    }

    public Long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(Long followCount) {
        this.followCount = followCount;
    }

    public boolean isSuperAdmin() {
        return isSuperAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        isSuperAdmin = superAdmin;
    }

    public String getProfileFrame() {
        return profileFrame;
    }

    public String getFrameDecorate(){
        return frameDecorate;
    }

    public void setProfileFrame(String profileFrame) {
        this.profileFrame = profileFrame;
    }

    /**
     * 主播勋章
     */
    public String getAnchorMedalScheme() {
        return anchorMedalScheme;
    }

    public void setAnchorMedalScheme(String anchorMedalScheme) {
        this.anchorMedalScheme = anchorMedalScheme;
    }

    /**
     * 用戶勋章
     */
    public String getUserMedalScheme() {
        return userMedalScheme;
    }

    public void setUserMedalScheme(String userMedalScheme) {
        this.userMedalScheme = userMedalScheme;
    }

    public List<UserLabel> getLabelList() {
        return labelList;
    }

    /**
     * Stores the caller's list reference as is; null is accepted.
     */
    public void setLabelList(List<UserLabel> labelList) {
        this.labelList = labelList;
    }

    /**
     * Returns the stored list reference, not a copy, so any change the caller makes to it shows up
     * in this object.
     */
    public List<UserLabel> getIdentityLabelList() {
        return identityLabelList;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public String getAnchorMedal() {
        return anchorMedal;
    }

    public String getUserMedal() {
        return userMedal;
    }

    public String getCertificationLabel() {
        return certificationLabel;
    }
}
