/*
 * Pairs a session id with an unread count for that session.
 */
package com.velvatra.imservice.model;

public class UnreadConfig {
    public String sessionId;
    public int unreadCount;
}
