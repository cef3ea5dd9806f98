/*
 * Serializable carrier of everything a share needs, passed to the share platform screen in a
 * Bundle under SHARE_CONTENT. Every method is a plain getter or setter with no checks or copying.
 * LiveShareManager fills the title, description, link, icon, source and anchor id from the room
 * data, then the cover and mini-program fields from the fetched info, and finally the poster file;
 * channels, copy content, poster link and audio link are not set there. The fields declared here
 * are all String, File or ArrayList, so they serialize with the bean.
 */
package com.ixrovio.streaming.share;

import com.velvatra.share.model.BaseShareContent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class UniverseShareBean extends BaseShareContent implements Serializable {

    // 分享内容 ------------------------------------------------------------------------------
    /**
     * 分享的平台渠道
     */
    private ArrayList<String> channels;
    /**
     * 复制内容
     */
    private String copyContent;
    /**
     * 分享标题
     */
    private String shareTitle;
    /**
     * 分享描述
     */
    private String shareDescription;
    /**
     * 分享链接
     */
    private String shareWebPageUrl;
    /**
     * 分享图标
     */
    private String shareIcon;
    /**
     * 分享封面
     */
    private String shareCover;
    /**
     * 分享海报
     */
    private File shareImageFile;
    /**
     * 分享海报链接
     */
    private String shareImageUrl;
    /**
     * 分享音频链接
     */
    private String audioUrl;
    /**
     * 小程序用户名
     */
    private String miniProgramUserName;
    /**
     * 小程序页面路径
     */
    private String miniProgramPath;
    /**
     * 分享来源
     */
    private String shareSource;
    /**
     * 主播id
     */
    private String anchorUid;
    // 分享内容 ------------------------------------------------------------------------------

    public void setChannels(ArrayList<String> channels) {
        // Stores the caller's list itself, so later changes to that list show up in the bean.
        this.channels = channels;
    }

    public ArrayList<String> getChannels() {
        return channels;
    }

    public String getCopyContent() {
        return copyContent;
    }

    public void setCopyContent(String copyContent) {
        this.copyContent = copyContent;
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

    public String getShareWebPageUrl() {
        return shareWebPageUrl;
    }

    public void setShareWebPageUrl(String shareWebPageUrl) {
        this.shareWebPageUrl = shareWebPageUrl;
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

    /**
     * LiveShareManager sets this from the mini-program info's avatar.
     */
    public void setShareCover(String shareCover) {
        this.shareCover = shareCover;
    }

    public File getShareImageFile() {
        return shareImageFile;
    }

    /**
     * LiveShareManager sets this only after the poster PNG is written to the app cache; a File
     * serializes as its path, not its content, so a reader must reach the same file.
     */
    public void setShareImageFile(File shareImageFile) {
        this.shareImageFile = shareImageFile;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getShareSource() {
        return shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    public String getAnchorUid() {
        return anchorUid;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }
}
