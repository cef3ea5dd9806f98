/*
 * Adapts an IM SDK IMMessage to the app's IMessage. Most getters and setters read from and write
 * into the wrapped SDK message, converting enums between the two libraries by int value, by
 * constant name or by direction. getAttachment unwraps app attachments stored in MsgAttachmentImpl
 * and wraps SDK image, audio and location attachments. Any other attachment goes to
 * BaseAttachmentParser.
 */
package com.velvatra.nimlib.model.wrapper;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.constant.AttachStatusEnum;
import com.velvatra.imservice.constant.MsgDirectionEnum;
import com.velvatra.imservice.constant.MsgStatusEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.model.AntiSpamOption;
import com.velvatra.imservice.model.CustomMessageConfig;
import com.velvatra.imservice.model.MemberPushOption;
import com.velvatra.nimlib.attachment.AudioAttachmentImpl;
import com.velvatra.nimlib.attachment.ImageAttachmentImpl;
import com.velvatra.nimlib.attachment.LocationAttachmentImpl;
import com.velvatra.nimlib.parser.BaseAttachmentParser;
import com.velvatra.nimlib.utils.ConvertUtils;

import java.util.Map;

/**
 * The app's view of an IM SDK message.
 */
public class MessageImpl implements IMessage {

    /**
     * The SDK message is shared with whoever created this wrapper. Setters here change it
     * directly, so every wrapper around it sees those changes.
     */
    private final IMMessage message;
    /**
     * This field and the three that follow are held by this wrapper alone and are never written
     * into the SDK message. A new MessageImpl around the same SDK message starts with null options
     * and msgAck false.
     */
    private CustomMessageConfig config;
    private MemberPushOption memberPushOption;
    private AntiSpamOption antiSpamOption;
    private boolean msgAck;

    public MessageImpl(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    @Override
    public String getUuid() {
        return message.getUuid();
    }

    @Override
    public boolean isTheSame(IMessage other) {
        // Identity is by uuid. The result is false when other is null or this message has no uuid,
        // so two messages that both lack a uuid never count as the same.
        return other != null && getUuid() != null && getUuid().equals(other.getUuid());
    }

    @Override
    public String getSessionId() {
        return message.getSessionId();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return ConvertUtils.toSessionType(message.getSessionType());
    }

    @Override
    public String getFromNick() {
        return message.getFromNick();
    }

    @Override
    public String getFromAccount() {
        return message.getFromAccount();
    }

    @Override
    public void setFromAccount(String account) {
        message.setFromAccount(account);
    }

    @Override
    public MsgTypeEnum getMsgType() {
        // Converted by int value, so the app and SDK enums must share their numbering.
        return MsgTypeEnum.msgTypeOfValue(message.getMsgType().getValue());
    }

    @Override
    public MsgStatusEnum getStatus() {
        return MsgStatusEnum.statusOfValue(message.getStatus().getValue());
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        // The reverse of getStatus, also by int value.
        message.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.statusOfValue(status.getValue()));
    }

    @Override
    public MsgAttachment getAttachment() {
        com.netease.nimlib.sdk.msg.attachment.MsgAttachment a = message.getAttachment();
        if (a == null) {
            return null;
        }
        // An app attachment stored in MsgAttachmentImpl is returned as the app attachment it
        // holds.
        if (a instanceof MsgAttachmentImpl) {
            return ((MsgAttachmentImpl) a).getAttachment();
        }
        // Each call builds a new wrapper for these three SDK types. Two calls therefore return
        // different objects that share one SDK attachment.
        if (a instanceof ImageAttachment) {
            return new ImageAttachmentImpl((ImageAttachment) a);
        }
        if (a instanceof AudioAttachment) {
            return new AudioAttachmentImpl((AudioAttachment) a);
        }
        if (a instanceof LocationAttachment) {
            return new LocationAttachmentImpl((LocationAttachment) a);
        }
        // Any other attachment is serialized with send = false and rebuilt by
        // BaseAttachmentParser, which also receives this message.
        return BaseAttachmentParser.getInstance().parse(this, a.toJson(false));
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        message.setAttachment(ConvertUtils.toNimAttachment(attachment));
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        // Mapped by constant name, so valueOf throws IllegalArgumentException if the SDK status
        // has no app constant of the same name. setAttachStatus maps the other way under the same
        // rule.
        return AttachStatusEnum.valueOf(message.getAttachStatus().name());
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        message.setAttachStatus(com.netease.nimlib.sdk.msg.constant.AttachStatusEnum.valueOf(attachStatus.name()));
    }

    @Override
    public String getYxMessageId() {
        // The SDK uuid also serves as this id, so it always equals getUuid.
        return message.getUuid();
    }

    @Override
    public String getDbMsgId() {
        return null;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        // Anything other than SDK Out, including null, maps to In. setDirect mirrors this, sending
        // anything but app Out to SDK In.
        return message.getDirect() == com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.Out
                ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        message.setDirect(direct == MsgDirectionEnum.Out
                ? com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.Out
                : com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum.In);
    }

    @Override
    public String getContent() {
        return message.getContent();
    }

    @Override
    public void setContent(String content) {
        message.setContent(content);
    }

    @Override
    public long getTime() {
        return message.getTime();
    }

    @Override
    public int getFromClientType() {
        return message.getFromClientType();
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return message.getPushPayload();
    }

    @Override
    public void setPushPayload(Map<String, Object> payload) {
        message.setPushPayload(payload);
    }

    @Override
    public String getPushContent() {
        return message.getPushContent();
    }

    @Override
    public void setPushContent(String pushContent) {
        message.setPushContent(pushContent);
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return message.getRemoteExtension();
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        message.setRemoteExtension(extension);
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return message.getLocalExtension();
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        message.setLocalExtension(extension);
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption option) {
        memberPushOption = option;
    }

    @Override
    public AntiSpamOption getNIMAntiSpamOption() {
        return antiSpamOption;
    }

    @Override
    public void setNIMAntiSpamOption(AntiSpamOption option) {
        antiSpamOption = option;
    }

    @Override
    public void setClientAntiSpam(boolean clientAntiSpam) {
    }

    @Override
    public void setForceUploadFile(boolean forceUpload) {
    }

    @Override
    public boolean isRemoteRead() {
        return message.isRemoteRead();
    }

    @Override
    public boolean needMsgAck() {
        // False until setMsgAck is called; once set, it stays true for this wrapper.
        return msgAck;
    }

    @Override
    public void setMsgAck() {
        msgAck = true;
    }

    @Override
    public boolean hasSendAck() {
        return false;
    }

    @Override
    public int getTeamMsgAckCount() {
        return 0;
    }

    @Override
    public int getTeamMsgUnAckCount() {
        return 0;
    }

    @Override
    public boolean isInBlackList() {
        return false;
    }
}
