// Stand-in for NetEase NIM SDK (msg.MessageBuilder): creates outgoing P2P / team messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        NimStandIn.Msg m = new NimStandIn.Msg(sessionId, sessionType, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        NimStandIn.Msg m = new NimStandIn.Msg(sessionId, sessionType, MsgTypeEnum.image);
        // Only the path, size and display name are set on the attachment here, unlike the NIM
        // SDK's builder, which also reads the image's width and height from the file into the
        // attachment.
        ImageAttachment a = new ImageAttachment();
        a.setPath(file.getPath());
        a.setSize(file.length());
        a.setDisplayName(displayName);
        m.setAttachment(a);
        return m;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        NimStandIn.Msg m = new NimStandIn.Msg(sessionId, sessionType, MsgTypeEnum.custom);
        m.setAttachment(attachment);
        return m;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new NimStandIn.Msg(sessionId, sessionType, MsgTypeEnum.tip);
    }
}
