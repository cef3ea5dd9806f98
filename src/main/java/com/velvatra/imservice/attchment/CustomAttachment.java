/*
 * Subclasses supply parseData and packData; the base class adds the type number around their data
 * and guards against null on both sides.
 */
package com.velvatra.imservice.attchment;

import com.alibaba.fastjson.JSONObject;

/**
 * Base of the app's custom attachments: JSON of the form {"type": type, "data": {...}}.
 */
public abstract class CustomAttachment implements MsgAttachment {

    private final int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void fromJson(JSONObject data) {
        // A null data object skips parseData and leaves the attachment at its defaults.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        JSONObject data = packData();
        // When packData returns null the "data" key is left out, so type 3 serialises as
        // {"type":3}.
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
