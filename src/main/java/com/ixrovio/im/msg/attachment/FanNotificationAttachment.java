/*
 * Holds one string for the attachment built with code 209: parseData copies the "content" key into
 * the field, and packData writes it back under the same key, so a parsed attachment packs to the
 * same payload.
 */
package com.ixrovio.im.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.imservice.attchment.CustomAttachment;

/**
 * 新粉丝通知
 */

public class FanNotificationAttachment extends CustomAttachment {

    /**
     * 新粉丝昵称
     */
    private String content;

    public FanNotificationAttachment() {
        super(209);
    }

    @Override
    protected void parseData(JSONObject data) {
        AppMethodBeat.i(9931);
        // If the key is absent, content is left null, and getContent returns null.
        content = data.getString("content");
        AppMethodBeat.o(9931);
    }

    @Override
    protected JSONObject packData() {
        AppMethodBeat.i(9933);
        JSONObject object = new JSONObject();
        object.put("content", content);
        AppMethodBeat.o(9933);
        return object;
    }

    public String getContent() {
        return content;
    }
}
