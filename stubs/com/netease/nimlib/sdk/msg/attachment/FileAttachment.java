// Stand-in for NetEase NIM SDK (msg.attachment.FileAttachment).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String url;
    protected long size;
    protected String displayName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    protected JSONObject pack() {
        JSONObject o = new JSONObject();
        o.put("url", url);
        o.put("size", size);
        o.put("name", displayName);
        return o;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = pack();
        if (!send) {
            o.put("path", path);
        }
        return o.toJSONString();
    }
}
