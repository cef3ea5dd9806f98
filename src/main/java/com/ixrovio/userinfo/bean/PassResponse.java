/*
 * Records which onboarding checks a user has passed; isPass combines two of the three flags. Every
 * flag defaults to false, so a new instance fails isPass.
 */
package com.ixrovio.userinfo.bean;

import java.io.Serializable;

public class PassResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 是否pass显示推荐
     */
    private boolean passShowRecommend;

    /**
     * 是否通过性别设置
     */
    private boolean passGender;

    /**
     * 是否通过用户信息完善
     */
    private boolean passInfo;

    public boolean isPassShowRecommend() {
        return passShowRecommend;
    }

    public void setPassShowRecommend(boolean passShowRecommend) {
        this.passShowRecommend = passShowRecommend;
    }

    public boolean isPassGender() {
        return passGender;
    }

    public void setPassGender(boolean passGender) {
        this.passGender = passGender;
    }

    public boolean isPassInfo() {
        return passInfo;
    }

    public void setPassInfo(boolean passInfo) {
        this.passInfo = passInfo;
    }

    /**
     * This passes only when both the gender check and the info check pass; passShowRecommend is
     * ignored. For example, gender true and info false gives false.
     */
    public boolean isPass() {
        return passGender && passInfo;
    }
}
