/*
 * Presents an IM SDK recent-contact record through the app's RecentContact interface. Most getters
 * and setters read or write the wrapped SDK object directly, so a setter's change lands on that
 * object. Enums and attachments cross through ConvertUtils or by their numeric values. The last
 * message is fetched from the SDK's message service by the recent message's uuid. A few members
 * answer fixed values instead of reading the record.
 */
package com.velvatra.nimlib.model.wrapper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.constant.MsgStatusEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.model.ContactUser;
import com.velvatra.imservice.sdk.RecentContact;
import com.velvatra.nimlib.utils.ConvertUtils;

import java.util.Map;

/**
 * The app's view of an IM SDK recent contact.
 */
public class RecentContactWrapper implements RecentContact {

    /**
     * No member checks this for null, so a wrapper made with null throws on the first call that
     * reads it.
     */
    private final com.netease.nimlib.sdk.msg.model.RecentContact contact;

    public RecentContactWrapper(com.netease.nimlib.sdk.msg.model.RecentContact contact) {
        this.contact = contact;
    }

    public com.netease.nimlib.sdk.msg.model.RecentContact getRecentContact() {
        return contact;
    }

    @Override
    public String getContactId() {
        return contact.getContactId();
    }

    @Override
    public String getFromAccount() {
        return contact.getFromAccount();
    }

    @Override
    public String getFromNick() {
        return contact.getFromNick();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return ConvertUtils.toSessionType(contact.getSessionType());
    }

    @Override
    public String getRecentMessageId() {
        return contact.getRecentMessageId();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        // Mapped by numeric value: the SDK enum's getValue is looked up in the app enum, so both
        // enums must share codes.
        return MsgTypeEnum.msgTypeOfValue(contact.getMsgType().getValue());
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return MsgStatusEnum.statusOfValue(contact.getMsgStatus().getValue());
    }

    @Override
    public void setMsgStatus(MsgStatusEnum status) {
        // Reverse of getMsgStatus: the app status's value picks the SDK status, which is then
        // stored on the wrapped record.
        contact.setMsgStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.statusOfValue(status.getValue()));
    }

    @Override
    public int getUnreadCount() {
        return contact.getUnreadCount();
    }

    @Override
    public String getContent() {
        return contact.getContent();
    }

    @Override
    public long getTime() {
        return contact.getTime();
    }

    @Override
    public MsgAttachment getAttachment() {
        com.netease.nimlib.sdk.msg.attachment.MsgAttachment a = contact.getAttachment();
        // App attachments come back unwrapped, SDK image, audio and location attachments get new
        // wrappers, and any other is reparsed from its JSON by the registered parsers.
        return ConvertUtils.toAttachment(a);
    }

    @Override
    public void setTag(long tag) {
        contact.setTag(tag);
    }

    @Override
    public long getTag() {
        return contact.getTag();
    }

    @Override
    public Map<String, Object> getExtension() {
        return contact.getExtension();
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        contact.setExtension(extension);
    }

    @Override
    public IMessage getLastMessage() {
        // Blocking query on the calling thread with a one-element uuid list; a null or empty
        // result gives null, otherwise the first match is wrapped.
        java.util.List<com.netease.nimlib.sdk.msg.model.IMMessage> list = NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(java.util.Collections.singletonList(contact.getRecentMessageId()));
        return list == null || list.isEmpty() ? null : new MessageImpl(list.get(0));
    }

    @Override
    public ContactUser getUser() {
        return null;
    }

    @Override
    public String getCustomExtension() {
        return null;
    }

    @Override
    public int getContactSetType() {
        return 0;
    }

    @Override
    public int getContactType() {
        // Only Team sessions count as Type.TEAM; every other session type, P2P included, is
        // Type.NORMAL.
        return contact.getSessionType() == com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.Team
                ? Type.TEAM : Type.NORMAL;
    }

    @Override
    public boolean isTop() {
        return false;
    }
}
