// Stand-in for NetEase NIM SDK (chatroom.model.ChatRoomNotificationAttachment).
package com.netease.nimlib.sdk.chatroom.model;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Map;

public class ChatRoomNotificationAttachment implements MsgAttachment {
    private final NotificationType type;
    private final Map<String, Object> extension;

    public ChatRoomNotificationAttachment(NotificationType type, Map<String, Object> extension) {
        this.type = type;
        this.extension = extension;
    }

    public NotificationType getType() {
        return type;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        o.put("type", type.name());
        o.put("ext", extension);
        return o.toJSONString();
    }
}
