package com.velvatra.imservice.model;

/**
 * Where the unread count of a session is cleared: on the backend, in the local db, in the IM SDK.
 */
public class ClearUnreadConfig {
    public String sessionId;
    public boolean backend;
    public boolean db;
    public boolean yx;
}
