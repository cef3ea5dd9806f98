/*
 * Mutable message record that implements XxqIMessage with plain fields: a caller fills it through
 * the setters, and consumers read it through the interface getters. Most getters return the field
 * as stored. getMsgType substitutes a default when no type was set, and getExtension converts the
 * extension map to a JSON string on each call. The local message id is kept in mMessageTag, which
 * getLocalMessageId reads and setLocalMessageId writes.
 */
package com.ixrovio.im.msg.msg;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.base.JsonUtil;

import java.util.Map;

/**
 * IMessage-消息实现类
 */

public class IMessageImpl implements XxqIMessage {

    private String mThirdParty;
    private String mSessionId;
    private String mFromUserId;
    private String mFromName;
    private String mFromAvatar;
    private String mToUserId;
    private String mToAvatar;
    private String mToNickName;
    /**
     * Stays 0 until setMessageTime is called, so an unset time reads as 0.
     */
    private long mMessageTime = 0;
    /**
     * Backing field for the local message id; no getter or setter carries its own name.
     */
    private String mMessageTag;
    private String mMessageId;
    private MessageContent mContent;
    private MessageType mMsgType;
    private Map<String, Object> mExtMap;
    /**
     * A new instance starts as sending until setMessageStatus replaces the value. Setting null
     * makes getMsgStatus return null, unlike getMsgType.
     */
    private MessageStatus mMessageStatus = MessageStatus.sending;

    public IMessageImpl() {
    }

    @Override
    public String getLocalMessageId() {
        return mMessageTag;
    }

    @Override
    public String getMessageId() {
        return mMessageId;
    }

    @Override
    public String getFromUserId() {
        return mFromUserId;
    }

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public String getFromName() {
        return mFromName;
    }

    @Override
    public String getFromAvatar() {
        return mFromAvatar;
    }

    @Override
    public String getToUserId() {
        return mToUserId;
    }

    @Override
    public String getToAvatar() {
        return mToAvatar;
    }

    @Override
    public String getToNickName() {
        return mToNickName;
    }

    @Override
    public long getMessageTime() {
        return mMessageTime;
    }

    @Override
    public MessageContent getContent() {
        return mContent;
    }

    @Override
    public MessageType getMsgType() {
        // An unset or null type reads as MessageType.undef, so callers need not null-check the
        // result.
        return null != mMsgType ? mMsgType : MessageType.undef;
    }

    @Override
    public MessageStatus getMsgStatus() {
        return mMessageStatus;
    }

    @Override
    public String getExtension() {
        AppMethodBeat.i(9990);
        // The map is converted again on every call, and setExtension keeps the caller's map
        // reference. Changes made to that map later therefore appear in the next result.
        String json = JsonUtil.toJson(mExtMap);
        AppMethodBeat.o(9990);
        return json;
    }

    @Override
    public String getThirdParty() {
        return mThirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.mThirdParty = thirdParty;
    }

    public void setLocalMessageId(String localMessageId) {
        this.mMessageTag = localMessageId;
    }

    public void setFromUserId(String fromUserId) {
        this.mFromUserId = fromUserId;
    }

    public void setFromName(String fromName) {
        this.mFromName = fromName;
    }

    public void setFromAvatar(String fromAvatar) {
        this.mFromAvatar = fromAvatar;
    }

    public void setToUserId(String toUserId) {
        this.mToUserId = toUserId;
    }

    public void setToAvatar(String toAvatar) {
        this.mToAvatar = toAvatar;
    }

    public void setToNickName(String toNickName) {
        this.mToNickName = toNickName;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public void setMessageTime(long messageTime) {
        this.mMessageTime = messageTime;
    }

    public void setContent(MessageContent mMessageContent) {
        this.mContent = mMessageContent;
    }

    public void setMessageType(MessageType messageType) {
        this.mMsgType = messageType;
    }

    public void setMessageStatus(MessageStatus status) {
        mMessageStatus = status;
    }

    public void setMessageId(String mMessageId) {
        this.mMessageId = mMessageId;
    }

    public void setExtension(Map<String, Object> extension) {
        this.mExtMap = extension;
    }
}
