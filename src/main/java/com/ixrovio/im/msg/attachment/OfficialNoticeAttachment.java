/*
 * Holds one string for the attachment built with code 301: parseData copies the "content" key into
 * the field, and packData writes it back under the same key, so a parsed attachment packs to the
 * same payload.
 */
package com.ixrovio.im.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.imservice.attchment.CustomAttachment;

/**
 * 官方通知
 */

public class OfficialNoticeAttachment extends CustomAttachment {

    private String content;

    public OfficialNoticeAttachment() {
        super(301);
    }

    @Override
    protected void parseData(JSONObject data) {
        AppMethodBeat.i(9962);
        // If the key is absent, content is left null.
        content = data.getString("content");
        AppMethodBeat.o(9962);
    }

    @Override
    protected JSONObject packData() {
        AppMethodBeat.i(9964);
        JSONObject object = new JSONObject();
        object.put("content", content);
        AppMethodBeat.o(9964);
        return object;
    }

    public String getContent() {
        return content;
    }
}
