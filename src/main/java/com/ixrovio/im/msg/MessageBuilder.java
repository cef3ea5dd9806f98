/*
 * Creates outgoing XxqIMessage objects for text, image and emoticon content. Each builder starts
 * from createMessageImpl, which stamps a fresh local id, the session id and the current time. It
 * then copies the logged-in user's avatar, name and uid from AccountService as the sender before
 * attaching its content.
 */
package com.ixrovio.im.msg;

import com.ixrovio.im.data.bean.EmoticonsInfo;
import com.ixrovio.im.msg.msg.EmoticonContent;
import com.ixrovio.im.msg.msg.IMessageImpl;
import com.ixrovio.im.msg.msg.ImageContent;
import com.ixrovio.im.msg.msg.MessageType;
import com.ixrovio.im.msg.msg.TextContent;
import com.ixrovio.im.msg.msg.XxqIMessage;
import com.ixrovio.userinfo.bean.UserInfo;
import com.mivomex.common.util.BitmapDecoder;
import com.velvatra.accountservice.AccountService;
import com.velvatra.android.message.data.P2PChatExt;

import java.io.File;
import java.util.UUID;

public class MessageBuilder {

    /**
     * The session id is the chat partner's uid taken from chatRef.
     */
    public static XxqIMessage buildTextMessage(P2PChatExt chatRef, String text) {
        IMessageImpl message = createMessageImpl(chatRef.getUid());
        message.setMessageType(MessageType.text);

        UserInfo userInfo = AccountService.getInstance().getService(UserInfo.class);
        message.setFromAvatar(userInfo.getAvatar());
        message.setFromName(userInfo.getName());
        message.setFromUserId(userInfo.getUid());

        TextContent content = new TextContent();
        content.setMsg(text);
        message.setContent(content);
        return message;
    }

    /**
     * imgUrl may be empty; MessageHelper fills in the URL after uploading the file.
     */
    public static XxqIMessage buildImageMessage(String sessionId, File file, String imgUrl) {
        IMessageImpl message = createMessageImpl(sessionId);
        message.setMessageType(MessageType.image);
        UserInfo userInfo = AccountService.getInstance().getService(UserInfo.class);
        message.setFromAvatar(userInfo.getAvatar());
        message.setFromName(userInfo.getName());
        message.setFromUserId(userInfo.getUid());

        message.setThirdParty("qiniu");

        ImageContent content = new ImageContent();
        content.setUrl(imgUrl);
        content.setPath(file.getPath());
        // Width comes from index 0 and height from index 1 of the decoded size.
        int[] size = BitmapDecoder.decodeSize(file);
        content.setWidth(size[0]);
        content.setHeight(size[1]);
        message.setContent(content);
        return message;
    }

    public static XxqIMessage buildEmoticonMessage(String sessionId, EmoticonsInfo emoticon) {
        IMessageImpl message = createMessageImpl(sessionId);
        // Emoticons are sent as custom messages with a fixed 80 by 80 display size rather than the
        // sticker's own size.
        message.setMessageType(MessageType.custom);

        UserInfo userInfo = AccountService.getInstance().getService(UserInfo.class);
        message.setFromAvatar(userInfo.getAvatar());
        message.setFromName(userInfo.getName());
        message.setFromUserId(userInfo.getUid());

        EmoticonContent content = new EmoticonContent();
        content.setEmojiId(emoticon.getEmoticonId());
        content.setStickerSummary(emoticon.getSummary());
        content.setStickerUrl(emoticon.getBigImage());
        content.setHeight(80);
        content.setWidth(80);
        content.setEmojiType("2");

        message.setContent(content);
        return message;
    }

    private static IMessageImpl createMessageImpl(String sessionId) {
        IMessageImpl message = new IMessageImpl();
        message.setLocalMessageId(generateLocalMessageId());
        message.setSessionId(sessionId);
        message.setMessageTime(System.currentTimeMillis());
        return message;
    }

    private static String generateLocalMessageId() {
        // A random UUID with its dashes removed, 32 hex characters:
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
