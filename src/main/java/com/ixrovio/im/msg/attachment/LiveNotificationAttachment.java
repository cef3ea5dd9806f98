/*
 * Attachment built with code 212 that keeps no data of its own: parseData ignores the payload, and
 * packData returns null.
 */
package com.ixrovio.im.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.imservice.attchment.CustomAttachment;

/**
 * 我关注的：xxx开播啦（微视讯通知）
 */

public class LiveNotificationAttachment extends CustomAttachment {

    public LiveNotificationAttachment() {
        super(212);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
