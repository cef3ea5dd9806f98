/*
 * Message body for an image: the uploaded url, the local file path and the size, turned into JSON
 * by MessageContent.toJson.
 */
package com.ixrovio.im.msg.msg;

import com.alibaba.fastjson.annotation.JSONField;

public class ImageContent extends MessageContent {
    private String url;
    private String path;
    private int width;
    private int height;
    /** Upload progress as the sending row shows it ("42%"); local only. */
    private String imgProgress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * With serialize = false fastjson skips this getter, so the progress text never reaches the
     * JSON that toJson sends, while url, path, width and height do.
     */
    @JSONField(serialize = false)
    public String getImgProgress() {
        return imgProgress;
    }

    public void setImgProgress(String imgProgress) {
        this.imgProgress = imgProgress;
    }
}
