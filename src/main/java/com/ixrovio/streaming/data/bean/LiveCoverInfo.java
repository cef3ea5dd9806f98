/*
 * Serializable holder for a room cover's title, upload status code and cover reference, exposed
 * through plain getters and setters.
 */
package com.ixrovio.streaming.data.bean;

import java.io.Serializable;

/**
 * Description : 房间封面
 */
public class LiveCoverInfo implements Serializable {

    private String title;

    //封面上传状态
    private int coverStatus;

    private String liveCover;

    public String getTitle() {
        // Only the title getter maps null to ""; the other getters return the stored value as is.
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCoverStatus() {
        return coverStatus;
    }

    public void setCoverStatus(int coverStatus) {
        this.coverStatus = coverStatus;
    }

    public String getLiveCover() {
        return liveCover;
    }

    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }
}
