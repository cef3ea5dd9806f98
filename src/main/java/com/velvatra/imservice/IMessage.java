/*
 * Common contract for an IM message as the rest of the service sees it. It carries three ids, the
 * owning session and its type, the sender, the content type, send status and direction, and text
 * or a MsgAttachment with its transfer state. It also holds push, anti-spam and extension settings
 * and read and ack counters. IChatRoomMessage extends it, builders return it, and RecentContact
 * and the listeners pass it on.
 */
package com.velvatra.imservice;

import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.constant.AttachStatusEnum;
import com.velvatra.imservice.constant.MsgDirectionEnum;
import com.velvatra.imservice.constant.MsgStatusEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.model.AntiSpamOption;
import com.velvatra.imservice.model.CustomMessageConfig;
import com.velvatra.imservice.model.MemberPushOption;

import java.util.Map;

/**
 * One IM message, whichever store it comes from (the IM SDK or the local db).
 */
public interface IMessage {
    String getUuid();

    boolean isTheSame(IMessage message);

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromNick();

    String getFromAccount();

    void setFromAccount(String account);

    MsgTypeEnum getMsgType();

    /**
     * Values come from MsgStatusEnum; statusOfValue reads a stored int that matches no constant
     * back as sending.
     */
    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    /**
     * Custom content can be a CustomAttachment subclass, whose toJson wraps its data with the type
     * number.
     */
    MsgAttachment getAttachment();

    void setAttachment(MsgAttachment attachment);

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum attachStatus);

    String getYxMessageId();

    String getDbMsgId();

    /**
     * directionOfValue turns 0 into Out and any other int into In.
     */
    MsgDirectionEnum getDirect();

    void setDirect(MsgDirectionEnum direct);

    String getContent();

    void setContent(String content);

    long getTime();

    int getFromClientType();

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);

    Map<String, Object> getPushPayload();

    void setPushPayload(Map<String, Object> payload);

    String getPushContent();

    void setPushContent(String pushContent);

    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> extension);

    Map<String, Object> getLocalExtension();

    void setLocalExtension(Map<String, Object> extension);

    MemberPushOption getMemberPushOption();

    void setMemberPushOption(MemberPushOption option);

    AntiSpamOption getNIMAntiSpamOption();

    void setNIMAntiSpamOption(AntiSpamOption option);

    void setClientAntiSpam(boolean clientAntiSpam);

    void setForceUploadFile(boolean forceUpload);

    boolean isRemoteRead();

    boolean needMsgAck();

    void setMsgAck();

    boolean hasSendAck();

    int getTeamMsgAckCount();

    int getTeamMsgUnAckCount();

    boolean isInBlackList();
}
