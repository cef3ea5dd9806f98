/*
 * Read view of one conversation-list entry. It gives the contact and session, a summary of the
 * last message (id, type, status, content, time, attachment) plus the message itself, and the
 * unread count. It also carries a caller tag, extension data, the other user, pin state and a
 * contact classification.
 */
package com.velvatra.imservice.sdk;

import com.velvatra.imservice.IMessage;
import com.velvatra.imservice.attchment.MsgAttachment;
import com.velvatra.imservice.constant.MsgStatusEnum;
import com.velvatra.imservice.constant.MsgTypeEnum;
import com.velvatra.imservice.constant.SessionTypeEnum;
import com.velvatra.imservice.model.ContactUser;

import java.util.Map;

/**
 * A session of the conversation list with its last message.
 */
public interface RecentContact {

    /**
     * Values of getContactType().
     */
    final class Type {
        /**
         * Codes returned by getContactType; the private constructor means Type only carries these
         * constants.
         */
        public static final int NORMAL = 0;
        public static final int CONFIGURED = 1;
        public static final int TEAM = 2;
        public static final int CONTACT_SET = 3;

        private Type() {
        }
    }

    String getContactId();

    String getFromAccount();

    String getFromNick();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getMsgStatus();

    void setMsgStatus(MsgStatusEnum status);

    int getUnreadCount();

    String getContent();

    long getTime();

    MsgAttachment getAttachment();

    /**
     * A free long that the caller sets and reads back through getTag.
     */
    void setTag(long tag);

    long getTag();

    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);

    IMessage getLastMessage();

    ContactUser getUser();

    String getCustomExtension();

    int getContactSetType();

    int getContactType();

    boolean isTop();
}
