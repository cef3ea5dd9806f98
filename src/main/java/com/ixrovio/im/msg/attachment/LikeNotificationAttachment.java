/*
 * Holds one string for the attachment built with code 208: parseData copies the "content" key into
 * the field, and packData writes it back under the same key, so a parsed attachment packs to the
 * same payload.
 */
package com.ixrovio.im.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.imservice.attchment.CustomAttachment;

/**
 * 点赞通知
 */

public class LikeNotificationAttachment extends CustomAttachment {

    private String content;

    public LikeNotificationAttachment() {
        super(208);
    }

    @Override
    protected void parseData(JSONObject data) {
        AppMethodBeat.i(9952);
        // If the key is absent, content is left null.
        content = data.getString("content");
        AppMethodBeat.o(9952);
    }

    @Override
    protected JSONObject packData() {
        AppMethodBeat.i(9954);
        JSONObject object = new JSONObject();
        object.put("content", content);
        AppMethodBeat.o(9954);
        return object;
    }

    public String getContent() {
        return content;
    }
}
