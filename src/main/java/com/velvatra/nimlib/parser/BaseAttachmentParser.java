package com.velvatra.nimlib.parser;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.MsgAttachmentParser;
import com.velvatra.nimlib.model.wrapper.MsgAttachmentImpl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one custom-attachment parser the IM SDK is given. It asks the app's registered parsers in
 * order; the first that gives an attachment wins.
 */
public class BaseAttachmentParser implements com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser {

    private static final BaseAttachmentParser INSTANCE = new BaseAttachmentParser();

    private final CopyOnWriteArrayList<MsgAttachmentParser> parsers = new CopyOnWriteArrayList<>();

    public static BaseAttachmentParser getInstance() {
        return INSTANCE;
    }

    public void registerMsgAttachmentParser(MsgAttachmentParser parser) {
        if (parser != null && !parsers.contains(parser)) {
            parsers.add(parser);
        }
    }

    public void unregisterMsgAttachmentParser(MsgAttachmentParser parser) {
        parsers.remove(parser);
    }

    /**
     * For the IM SDK: wraps the app's attachment.
     */
    @Override
    public MsgAttachment parse(String attach) {
        com.velvatra.imservice.attchment.MsgAttachment attachment = parse(null, attach);
        return attachment == null ? null : new MsgAttachmentImpl(attachment);
    }

    /**
     * Parses with the first parser that does not filter the message out.
     */
    public com.velvatra.imservice.attchment.MsgAttachment parse(IMessage message, String attach) {
        for (MsgAttachmentParser parser : parsers) {
            if (message != null && parser.filter(message)) {
                continue;
            }
            com.velvatra.imservice.attchment.MsgAttachment attachment = parser.parse(attach);
            if (attachment != null) {
                return attachment;
            }
        }
        return null;
    }
}
