/*
 * Holds one string for the attachment built with code 302: parseData copies the "content" key into
 * the field, and packData writes it back under the same key, so a parsed attachment packs to the
 * same payload.
 */
package com.ixrovio.im.msg.attachment;

import com.alibaba.fastjson.JSONObject;
import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.imservice.attchment.CustomAttachment;

/**
 * 业务通知消息
 */
public class AnchorMessageAttachment extends CustomAttachment {

    private String content;

    public AnchorMessageAttachment() {
        super(302);
    }

    @Override
    protected void parseData(JSONObject data) {
        AppMethodBeat.i(9928);
        // If the key is absent, content is left null.
        content = data.getString("content");
        AppMethodBeat.o(9928);
    }

    @Override
    protected JSONObject packData() {
        AppMethodBeat.i(9929);
        JSONObject object = new JSONObject();
        object.put("content", content);
        AppMethodBeat.o(9929);
        return object;
    }

    public String getContent() {
        return content;
    }
}
