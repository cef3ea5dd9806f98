/*
 * Read-only view of a message, handed to listeners such as IMMessageComingListener. It extends
 * Serializable, so an implementation passes through Java serialization only if all its fields can.
 */
package com.ixrovio.im.msg.msg;

import java.io.Serializable;

public interface XxqIMessage extends Serializable {

    String getLocalMessageId();

    String getMessageId();

    String getFromUserId();

    String getSessionId();

    String getFromName();

    String getFromAvatar();

    String getToUserId();

    String getToAvatar();

    String getToNickName();

    long getMessageTime();

    MessageContent getContent();

    MessageType getMsgType();

    MessageStatus getMsgStatus();

    String getExtension();

    String getThirdParty();

}
