package com.elralix.imdb.db.entity;

/**
 * One stored P2P session (a row of the conversation list). msgStatus 1 means the last message
 * went out; topFlag and freeDisturbFlag are 1 when set.
 */
public class SessionEntity {
    public String sessionId;
    public String accId;
    public int sessionType;
    public String content;
    public long time;
    public int unreadCount;
    public int msgStatus = 1;
    public int topFlag;
    public int freeDisturbFlag;
    public boolean hidden;
    public String lastMsgId;
    public String extension;
    public String customExtension;
}
