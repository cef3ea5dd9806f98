// Stand-in for NetEase NIM SDK (msg.attachment.AudioAttachment).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class AudioAttachment extends FileAttachment {
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected JSONObject pack() {
        JSONObject o = super.pack();
        o.put("dur", duration);
        return o;
    }
}
