/*
 * Attachment built with code 211 that keeps no data of its own: parseData reads nothing from the
 * payload, and packData returns null instead of a JSONObject.
 */
package com.ixrovio.im.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.velvatra.imservice.attchment.CustomAttachment;

/**
 * 1：我捕捉的位置有人关注时会收到此通知
 * 2：我关注的-发布了新的关于我关注的位置的动态
 * 3：我关注的-进步了
 */

public class FollowMovementNotificationAttachment extends CustomAttachment {

    public FollowMovementNotificationAttachment() {
        super(211);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
