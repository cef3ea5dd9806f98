/*
 * Adapts either an SDK IMessage or an in-app XxqIMessage into one list item that exposes the
 * sender, the display text and a numeric item type. Each constructor sets exactly one of the two
 * message fields, and several getters branch on which one is set. For an IMessage the constructor
 * reads sender details from the remote extension, then maps custom attachments to a type code and
 * text, then fills text or image content. getItemType recomputes the code for text (1) and image
 * (2) and otherwise returns the code set during construction.
 */
package com.ixrovio.im.msg;

import android.text.TextUtils;

import com.ixrovio.im.data.bean.CouplePatterInfo;
import com.ixrovio.im.data.bean.EmoticonPatterInfo;
import com.ixrovio.im.data.bean.PatternInfo;
import com.ixrovio.im.msg.attachment.CouplePatternAttachment;
import com.ixrovio.im.msg.attachment.EmoticonPatternAttachment;
import com.ixrovio.im.msg.attachment.GiftAttachment;
import com.ixrovio.im.msg.attachment.SystemNotificationAttachment;
import com.ixrovio.im.msg.attachment.WarnAttachment;
import com.ixrovio.im.msg.attachment.WarnMoneyAttachment;
import com.ixrovio.im.msg.msg.EmoticonContent;
import com.ixrovio.im.msg.msg.IMessageImpl;
import com.ixrovio.im.msg.msg.MessageContent;
import com.ixrovio.im.msg.msg.MessageStatus;
import com.ixrovio.im.msg.msg.MessageType;
import com.ixrovio.im.msg.msg.TextContent;
import com.ixrovio.im.msg.msg.XxqIMessage;
import com.ixrovio.userinfo.provider.UserManager;
import com.mivomex.common.util.CommonUtils;
import com.elralix.ui.recycleview.entity.MultiItemEntity;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.IImageAttachment;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.constant.MsgTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * 包装网易云信的消息对象 IMessage 或 XxqIMessage
 */
public class IMMessageWrapper implements MultiItemEntity, Serializable {

    /**
     * Set only by the IMessage constructor; null for wrappers built from an XxqIMessage.
     */
    private IMessage mNIMMessage;

    /**
     * Set only by the XxqIMessage constructor; null for wrappers built from an IMessage.
     */
    private XxqIMessage mIMessage;

    private String avatar;

    private String avatarFrame;

    private String name;

    private String showContent;

    /**
     * Stays -1 until a constructor or getItemType assigns a code. The attachment branches set 202,
     * 204, 117, 714, 2020 or 21, and getItemType writes 1 or 2.
     */
    private int customMsgType = -1;

    /**
     * Secondary text: the attachment's content or business name, or the image URL for image
     * messages.
     */
    private String pushContent;

    private String uid;

    private boolean mIsAdminSend = false;

    private PatternInfo patternInfo;

    private String warnIcon;

    private long mMessageTime;

    public IMMessageWrapper(IMessage NIMMessage) {
        mNIMMessage = NIMMessage;
        mMessageTime = NIMMessage.getTime();
        initExtension();
        // processAttachment acts only on custom messages and initContent only on text and image
        // ones, so neither overwrites the other's fields.
        processAttachment();
        initContent();
    }

    public IMMessageWrapper(XxqIMessage iMessage) {
        mIMessage = iMessage;
        this.avatar = mIMessage.getFromAvatar();
        this.name = mIMessage.getFromName();
        this.uid = mIMessage.getFromUserId();
        this.mMessageTime = mIMessage.getMessageTime();
        MessageContent content = mIMessage.getContent();
        // Any other content type leaves showContent null and customMsgType at -1 until getItemType
        // runs.
        if (content instanceof TextContent) {
            this.showContent = ((TextContent) content).getMsg();
        } else if (content instanceof EmoticonContent) {
            this.showContent = ((EmoticonContent) content).getStickerUrl();
            customMsgType = 21;
        }
    }

    public String getShowContent() {
        return showContent;
    }

    public long getMessageTime() {
        return mMessageTime;
    }

    public MessageContent getMessageContent() {
        if (mIMessage != null) {
            return mIMessage.getContent();
        }
        return null;
    }

    public boolean isAdminSend() {
        return mIsAdminSend;
    }

    private void initContent() {
        if (mNIMMessage.getMsgType() == MsgTypeEnum.text) {
            showContent = mNIMMessage.getContent();
        } else if (mNIMMessage.getMsgType() == MsgTypeEnum.image) {
            pushContent = ((IImageAttachment) mNIMMessage.getAttachment()).getUrl();
        }
    }

    private void initExtension() {
        if (mNIMMessage == null) {
            return;
        }
        Map<String, Object> remote = mNIMMessage.getRemoteExtension();
        // With no extension map, avatar, name and uid stay null and mIsAdminSend stays false.
        if (remote == null || remote.isEmpty()) {
            return;
        }
        avatar = CommonUtils.INSTANCE.getStringValue(remote, ExtensionKeys.KEY_FROM_AVATAR);
        // The fromAvatar key wins; the avatar key is only a fallback when fromAvatar is missing or
        // empty.
        if (TextUtils.isEmpty(avatar)) {
            avatar = CommonUtils.INSTANCE.getStringValue(remote, ExtensionKeys.KEY_AVATAR);
        }
        name = CommonUtils.INSTANCE.getStringValue(remote, ExtensionKeys.KEY_FROM_NAME);
        uid = CommonUtils.INSTANCE.getStringValue(remote, ExtensionKeys.KEY_UID);

        String adminSend = CommonUtils.INSTANCE.getStringValue(remote, ExtensionKeys.KEY_IS_ADMIN_SEND);
        mIsAdminSend = CommonUtils.INSTANCE.isTrueValue(adminSend);
    }

    private void processAttachment() {
        if (mNIMMessage.getMsgType() != MsgTypeEnum.custom) {
            return;
        }

        MsgAttachment attachment = mNIMMessage.getAttachment();
        if (attachment == null) {
            return;
        }
        if (attachment instanceof SystemNotificationAttachment) {
            pushContent = ((SystemNotificationAttachment) attachment).getContent();
            customMsgType = 202;
        } else if (attachment instanceof GiftAttachment) {
            customMsgType = 204;
        } else if (attachment instanceof WarnAttachment) {
            WarnAttachment warnAttachment = (WarnAttachment) attachment;
            pushContent = warnAttachment.getContent();
            warnIcon = warnAttachment.getWarnIcon();
            customMsgType = 117;
        } else if (attachment instanceof WarnMoneyAttachment) {
            pushContent = ((WarnMoneyAttachment) attachment).getContent();
            customMsgType = 714;
        } else if (attachment instanceof CouplePatternAttachment) {
            patternInfo = ((CouplePatternAttachment) attachment).getPatternCoupleInfo();
            // The getter's result is cast to the couple bean, so it must return that type; a null
            // result leaves pushContent as "".
            pushContent = (patternInfo != null) ? ((CouplePatterInfo) patternInfo).getBusinessName() : "";
            customMsgType = 2020;
        } else if (attachment instanceof EmoticonPatternAttachment) {
            patternInfo = ((EmoticonPatternAttachment) attachment).getPatternEmoticonInfo();
            showContent = (patternInfo != null) ? ((EmoticonPatterInfo) patternInfo).getEmojiUrl() : "";
            customMsgType = 21;
        }
    }

    public String getUid() {
        return uid;
    }

    /**
     * Negates UserManager.isUid on the sender uid, which stays null when the extension map lacked
     * it.
     */
    public boolean isReceivedMessage() {
        return !UserManager.isUid(getUid());
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public String getName() {
        return name;
    }

    public String getPushContent() {
        return pushContent;
    }

    public IMessage getMessage() {
        return mNIMMessage;
    }

    public String getWarnIcon() {
        // Never returns null; a missing or empty icon becomes "".
        return TextUtils.isEmpty(warnIcon) ? "" : warnIcon;
    }

    public String getLocalMsgId() {
        if (mNIMMessage != null) {
            return mNIMMessage.getUuid();
        } else {
            return mIMessage.getLocalMessageId();
        }
    }

    /**
     * Messages wrapped from the SDK carry no send status here and always report success.
     */
    public MessageStatus getMsgStatus() {
        if (mIMessage != null) {
            return mIMessage.getMsgStatus();
        }
        return MessageStatus.success;
    }

    /**
     * Valid only for wrappers built from an XxqIMessage that is an IMessageImpl; otherwise the
     * cast or the null field throws.
     */
    public void setMsgStatus(MessageStatus status) {
        ((IMessageImpl) mIMessage).setMessageStatus(status);
    }

    public XxqIMessage getXxqIMessage() {
        return mIMessage;
    }

    public PatternInfo getPatternInfo() {
        return patternInfo;
    }

    @Override
    public int getItemType() {
        if (mNIMMessage == null) {
            MessageType msgType = mIMessage.getMsgType();
            if (msgType == MessageType.text) {
                customMsgType = 1;
            } else if (msgType == MessageType.image) {
                customMsgType = 2;
            }
        } else {
            if (mNIMMessage.getMsgType() == MsgTypeEnum.text) {
                customMsgType = 1;
            } else if (mNIMMessage.getMsgType() == MsgTypeEnum.image) {
                customMsgType = 2;
            }
        }
        return customMsgType;
    }

    public int getCustomMsgType() {
        return customMsgType;
    }
}
