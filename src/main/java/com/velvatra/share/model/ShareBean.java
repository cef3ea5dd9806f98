/*
 * A serializable holder of one share's fields, filled through setters and read by the WeChat and
 * QQ share collections.
 */
package com.velvatra.share.model;

import java.io.File;

/**
 * One share for ShareManager: its type, its content, and the target (shareToPlatForm: 0 WeChat
 * friends, 1 WeChat moments, 2 QQ friends, 3 QQ zone).
 */
public class ShareBean extends BaseShareContent {
    /**
     * The WeChat collection checks only TO_WECHAT_MOMENTS and the QQ collection checks only
     * TO_QQ_ZONE. Any other value therefore means friends or a chat on either platform.
     */
    public static final int TO_WECHAT_FRIENDS = 0;
    public static final int TO_WECHAT_MOMENTS = 1;
    public static final int TO_QQ_FRIENDS = 2;
    public static final int TO_QQ_ZONE = 3;

    /**
     * Defaults to WEBPAGE, so a bean with no type set is shared as a link.
     */
    private ShareTypeEnum shareType = ShareTypeEnum.WEBPAGE;
    private String shareTitle;
    private String shareDescription;
    /**
     * Sent to QQ as the link card's image url. The WeChat message doesn't read it.
     */
    private String shareIcon;
    private String shareCover;
    /**
     * Read only when the type is IMAGE. If it is null there, both collections share a link
     * instead.
     */
    private File shareImageFile;
    /**
     * The link target for WeChat web page and mini program shares, and the targetUrl for QQ link
     * shares.
     */
    private String shareWebPageUrl;
    /**
     * Used only for the MINI_PROGRAM type, in WeChat shares.
     */
    private String miniProgramPath;
    private String miniProgramUserName;
    /**
     * Defaults to 0, which is TO_WECHAT_FRIENDS.
     */
    private int shareToPlatForm;

    public ShareTypeEnum getShareType() {
        return shareType;
    }

    public void setShareType(ShareTypeEnum shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareCover() {
        return shareCover;
    }

    public void setShareCover(String shareCover) {
        this.shareCover = shareCover;
    }

    public File getShareImageFile() {
        return shareImageFile;
    }

    public void setShareImageFile(File shareImageFile) {
        this.shareImageFile = shareImageFile;
    }

    public String getShareWebPageUrl() {
        return shareWebPageUrl;
    }

    public void setShareWebPageUrl(String shareWebPageUrl) {
        this.shareWebPageUrl = shareWebPageUrl;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }

    public int getShareToPlatForm() {
        return shareToPlatForm;
    }

    public void setShareToPlatForm(int shareToPlatForm) {
        this.shareToPlatForm = shareToPlatForm;
    }
}
