/*
 * Holds one string for the attachment built with code 303: parseData copies the "content" key into
 * the field, and packData writes it back under the same key, so a parsed attachment packs to the
 * same payload.
 */
package com.ixrovio.im.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.imservice.attchment.CustomAttachment;

/**
 * 活动通知
 */

public class ActivityNotificationAttachment extends CustomAttachment {

    private String content;

    public ActivityNotificationAttachment() {
        super(303);
    }

    @Override
    protected void parseData(JSONObject data) {
        AppMethodBeat.i(9924);
        // If the key is absent, content is left null.
        content = data.getString("content");
        AppMethodBeat.o(9924);
    }

    @Override
    protected JSONObject packData() {
        AppMethodBeat.i(9925);
        JSONObject object = new JSONObject();
        object.put("content", content);
        AppMethodBeat.o(9925);
        return object;
    }

    public String getContent() {
        return content;
    }
}
