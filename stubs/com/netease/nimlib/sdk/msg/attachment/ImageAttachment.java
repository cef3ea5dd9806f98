// Stand-in for NetEase NIM SDK (msg.attachment.ImageAttachment).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;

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

    public String getThumbPath() {
        return path;
    }

    @Override
    protected JSONObject pack() {
        JSONObject o = super.pack();
        o.put("w", width);
        o.put("h", height);
        return o;
    }
}
