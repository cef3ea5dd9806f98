package com.elralix.imdb.db.entity;

/**
 * One stored P2P message. Send state: 0 sending, 1 success, 2 fail; read state: 0 unread, 1 read;
 * attach status: 0 none, 1 transferring, 2 transferred, 3 fail, 4 cancel.
 */
public class MessageEntity {
    public String msgId;
    public String yxMessageId;
    public String sessionId;
    public String senderAccId;
    public String senderUid;
    public int msgType;
    public String msgContent;
    public String ext;
    public long msgTimestamp;
    public int msgSendState;
    public int msgReadState;
    public int attachStatus;
}
